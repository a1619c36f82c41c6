/*
 * Tests UserInfoActivity's load, error and reload paths. With the server down, the screen shows a
 * reload button and a network toast. Once the server is back, reloading shows the profile. After
 * the stub server is restarted, the device still holds the saved login, and the screen shows a
 * different error toast.
 */
package cn.evvito.solly.nmgdj.activity;

import static cn.evvito.solly.nmgdj.activity.Accounts.text;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.TestServer;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    @Test
    public void showsTheProfileAndReloadsAfterTheServerWasDown() throws Exception {
        StubServer server = TestServer.start();
        Accounts.logIn("13700000001", "abc123", "赵六");
        server.setDown(true);
        final UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // A failed load leaves only the error view, so its reload button is what the test waits
        // for.
        TestServer.waitFor(() -> activity.findViewById(R.id.reload_btn) != null);
        assertEquals("网络请求失败，请稍后再试！", ShadowToast.getTextOfLatestToast());

        server.setDown(false);
        activity.findViewById(R.id.reload_btn).performClick();
        // The profile views exist only after a successful reload, so the test waits for one of
        // them.
        TestServer.waitFor(() -> activity.findViewById(R.id.tv_name) != null);
        assertEquals("13700000001", text(activity, R.id.tv_phone));
        assertEquals("赵六", text(activity, R.id.tv_name));
        assertEquals("党员", text(activity, R.id.tv_role));
        assertEquals("包头市 青山区", text(activity, R.id.tv_location));

        TestServer.start(); // the user is gone: result 02
        final UserInfoActivity gone = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        TestServer.waitFor(() -> gone.findViewById(R.id.reload_btn) != null);
        // This toast differs from the server-down one. That difference separates an error result
        // in the reply from a request that failed.
        assertEquals("未知错误，请稍后再试！", ShadowToast.getTextOfLatestToast());
    }
}
