/*
 * Drives the login screen in Robolectric against TestServer. Each test builds a resumed
 * LoginActivity, fills the two fields and clicks the login button, then checks toasts, CT's
 * getters and the next started intent.
 */
package cn.evvito.solly.nmgdj.activity;

import static cn.evvito.solly.nmgdj.activity.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.TestServer;
import cn.evvito.solly.nmgdj.util.CT;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity activity;

    @Before
    public void setUp() {
        TestServer.start();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * The test reads form-check toasts right after this click without waiting, so those checks are
     * expected to run on the click itself, before any request.
     */
    private void submit(String phone, String password) {
        type(activity, R.id.et_phone_number, phone);
        type(activity, R.id.et_password, password);
        activity.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void formErrorsComeBeforeAnyRequest() {
        // The cases follow the order of the checks: a phone of only a space, a ten-digit phone, an
        // empty password, then a password with a space in it.
        submit(" ", "abc123");
        assertEquals("请填写手机号！", ShadowToast.getTextOfLatestToast());
        submit("1380000000", "abc123");
        assertEquals("手机号格式不正确！", ShadowToast.getTextOfLatestToast());
        submit("13800000001", "");
        assertEquals("请填写密码！", ShadowToast.getTextOfLatestToast());
        submit("13800000001", "abc 12");
        assertEquals(activity.getString(R.string.password_format_error_warn), ShadowToast.getTextOfLatestToast());
        // Exactly four toasts means no other toast, such as one from a server reply, came between
        // them.
        assertEquals(4, ShadowToast.shownToastCount());
    }

    @Test
    public void logsInAndReopensHome() throws Exception {
        String id = Accounts.register("13800000001", "abc123", "张三");
        // A wrong password, abc124 against the registered abc123, must leave CT.isLogin false.
        submit("13800000001", "abc124");
        TestServer.waitFor(() -> "手机号或密码错误，请重新登录！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(CT.isLogin(activity));

        submit("13800000001", "abc123");
        // Finishing the screen is the signal that the successful reply has been handled.
        TestServer.waitFor(() -> activity.isFinishing());
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(id, CT.getUserId(activity));
        assertEquals("张三", CT.getUserName(activity));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Masking checks only the CLEAR_TOP bit, so other flags on the intent do not fail the
        // test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
