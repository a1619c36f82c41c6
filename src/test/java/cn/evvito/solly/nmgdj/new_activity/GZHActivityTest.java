/*
 * Checks that GZHActivity's back icon finishes the activity once Robolectric has built it through
 * its full setup.
 */
package cn.evvito.solly.nmgdj.new_activity;

import static org.junit.Assert.assertTrue;

import cn.evvito.solly.nmgdj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GZHActivityTest {

    @Test
    public void backIconCloses() {
        GZHActivity activity = Robolectric.buildActivity(GZHActivity.class).setup().get();
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
