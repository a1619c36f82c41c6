/*
 * Opens AboutActivity, checks the app name and the fixed version text it shows, then taps the back
 * arrow and expects the activity to finish.
 */
package cn.evvito.solly.nmgdj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.evvito.solly.nmgdj.R;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheAppNameAndVersionAndGoesBack() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(about.getString(R.string.app_name), ((TextView) about.findViewById(R.id.tv_app_name)).getText().toString());
        // The version text is compared literally, so any other version string fails this test.
        assertEquals("V1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        about.findViewById(R.id.iv_back).performClick();
        assertTrue(about.isFinishing());
    }
}
