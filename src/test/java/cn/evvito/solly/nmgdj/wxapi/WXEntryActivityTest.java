/*
 * Checks the two share callback activities, WXEntryActivity and WBShareActivity: each must be
 * declared in the manifest and must finish as soon as it is set up.
 */
package cn.evvito.solly.nmgdj.wxapi;

import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;

import cn.evvito.solly.nmgdj.share.WBShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** The share callbacks, as the share service starts them from the manifest: each closes at once. */
    @Test
    public void shareCallbacksStartAndClose() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // getActivityInfo throws NameNotFoundException for an activity missing from the manifest,
        // which fails the test through the declared throws Exception.
        app.getPackageManager().getActivityInfo(new ComponentName(app, WXEntryActivity.class), 0);
        app.getPackageManager().getActivityInfo(new ComponentName(app, WBShareActivity.class), 0);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(WBShareActivity.class).setup().get().isFinishing());
    }
}
