/*
 * Tests the password change screen against TestServer. A wrong old password must leave the user
 * logged in. The right one must log the user out, finish the screen, open LoginActivity and
 * replace the password on the server.
 */
package cn.evvito.solly.nmgdj.activity;

import static cn.evvito.solly.nmgdj.activity.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.TestServer;
import cn.evvito.solly.nmgdj.util.CT;

@RunWith(RobolectricTestRunner.class)
public class ModifyPaswordActivityTest {

    @Test
    public void changesThePasswordAndLogsOut() throws Exception {
        TestServer.start();
        // The user is registered and logged in before the screen is built, and the screen is
        // filled through the same type helper the login test uses.
        Accounts.logIn("13500000001", "abc123", "周八");
        final ModifyPaswordActivity activity = Robolectric.buildActivity(ModifyPaswordActivity.class).setup().get();
        type(activity, R.id.et_phone_number, "13500000001");
        type(activity, R.id.tv_password_old, "abc999");
        type(activity, R.id.tv_password_new, "new456");
        activity.findViewById(R.id.btn_modify).performClick();
        TestServer.waitFor(() -> "手机号或密码错误，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(CT.isLogin(activity));

        // Only the old password field is typed again; the phone and new password keep their
        // earlier values.
        type(activity, R.id.tv_password_old, "abc123");
        activity.findViewById(R.id.btn_modify).performClick();
        TestServer.waitFor(() -> activity.isFinishing());
        assertEquals("修改密码成功，请重新登录！", ShadowToast.getTextOfLatestToast());
        assertFalse(CT.isLogin(activity));
        assertEquals(LoginActivity.class.getName(), Accounts.next(activity));
        // After the change the old password is expected to get "02" from Accounts.login and the
        // new one "01".
        assertEquals("02", Accounts.login("13500000001", "abc123"));
        assertEquals("01", Accounts.login("13500000001", "new456"));
    }
}
