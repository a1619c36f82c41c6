/*
 * Tests the registration screen under Robolectric against the stub server. The submit helper fills
 * in phone, password and name, chooses the "other" role, picks an area by the indices 1 and 2,
 * checks the area label and taps submit, then returns before the server replies. One test follows
 * the success path end to end: the toast, the next screen, the saved user name, the stored server
 * profile and a login with the new credentials. The other test registers the phone first and
 * checks that a second registration is refused and nothing is opened.
 */
package cn.evvito.solly.nmgdj.activity;

import static cn.evvito.solly.nmgdj.activity.Accounts.next;
import static cn.evvito.solly.nmgdj.activity.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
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
public class RegistActivityTest {

    @Before
    public void setUp() {
        // Each test starts the stub server first because every screen here sends its requests to
        // it.
        TestServer.start();
    }

    private static RegistActivity submit(String phone) {
        RegistActivity a = Robolectric.buildActivity(RegistActivity.class).setup().get();
        type(a, R.id.et_phone_number, phone);
        type(a, R.id.et_password, "abc123");
        type(a, R.id.et_real_name, "李四");
        a.findViewById(R.id.rb_other).performClick();
        // The assertion below ties the picker indices (1, 2) to the label 包头市 青山区. The success
        // test then finds LOCATION 150200 and LOCATION_SECOND 150204 stored for this choice.
        Accounts.pickArea(a, 1, 2);
        assertEquals("包头市 青山区", Accounts.text(a, R.id.tv_area));
        a.findViewById(R.id.btn_submit).performClick();
        return a;
    }

    @Test
    public void registersWithTheAreaPickerAndLogsIn() throws Exception {
        final RegistActivity activity = submit("13900000001");
        // The tap only sends the request, so the test waits for the screen to finish. This makes
        // sure the reply callback has run before the toast and navigation are read.
        TestServer.waitFor(() -> activity.isFinishing());
        assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(RegistSuccessActivity.class.getName(), next(activity));
        assertEquals("李四", CT.getUserName(activity));
        JSONObject pd = Accounts.post("appuser/getUserInfo", "USER_ID", CT.getUserId(activity)).getJSONObject("pd");
        assertEquals("其他", pd.getString("ROLE_NAME"));
        assertEquals("150200", pd.getString("LOCATION"));
        assertEquals("150204", pd.getString("LOCATION_SECOND"));
        // Logs in through the server API with the same phone and password, and expects result code
        // 01 back.
        assertEquals("01", Accounts.login("13900000001", "abc123"));

        // then complete the profile, or go home
        RegistSuccessActivity success = Robolectric.buildActivity(RegistSuccessActivity.class).setup().get();
        success.findViewById(R.id.btn_upate_info).performClick();
        assertEquals(UpdateInfoActivity.class.getName(), next(success));
        // A fresh success screen is built so the back button tap does not follow the update-info
        // tap on the same activity.
        success = Robolectric.buildActivity(RegistSuccessActivity.class).setup().get();
        success.findViewById(R.id.ll_back).performClick();
        assertEquals(HomeActivity.class.getName(), next(success));
    }

    @Test
    public void aPhoneInUseIsRefused() throws Exception {
        Accounts.register("13900000001", "xyz789", "王五");
        RegistActivity activity = submit("13900000001");
        // A refused registration does not finish the screen, so the test can only wait for the
        // exact duplicate-phone toast.
        TestServer.waitFor(() -> "手机号码重复，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        // A null next activity means the refused screen started nothing.
        assertNull(next(activity));
        assertFalse(CT.isLogin(activity));
    }
}
