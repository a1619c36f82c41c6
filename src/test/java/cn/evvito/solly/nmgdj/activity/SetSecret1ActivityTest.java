/*
 * Tests the forgot-password flow across three screens: the phone step, the security-question step
 * and the new-password step, followed by a login. Each step is built from the intent the previous
 * screen started, so extras pass through the real screens. setUp registers one account before
 * every test. The submit helper types into one field, taps one button and returns the same
 * activity. The failure cases are a wrong answer, a server that is down, an account with no
 * question, and an unknown phone.
 */
package cn.evvito.solly.nmgdj.activity;

import static cn.evvito.solly.nmgdj.activity.Accounts.next;
import static cn.evvito.solly.nmgdj.activity.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

/** Forgot password: phone, then the security question, then a new password that logs in. */
@RunWith(RobolectricTestRunner.class)
public class SetSecret1ActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        Accounts.register("13300000001", "abc123", "吴九");
    }

    /**
     * The helper is generic so every step's activity type can use it and get its own type back.
     */
    private static <T extends Activity> T submit(T a, int field, String text, int button) {
        type(a, field, text);
        a.findViewById(button).performClick();
        return a;
    }

    private static SetSecret1Activity askFor(String phone) {
        return submit(Robolectric.buildActivity(SetSecret1Activity.class).setup().get(), R.id.et_phone_number, phone,
                R.id.btn_next);
    }

    @Test
    public void resetsThePasswordByTheSecurityQuestion() throws Exception {
        // Sets question 403 and its answer directly through the API, so the phone step finds a
        // question to pass on.
        Accounts.post("appuser/changeSecret", "PHONE", "13300000001", "PWD", "", "SECRETQ", "403", "SECRETA", "张大");
        final SetSecret1Activity step1 = askFor("13300000001");
        TestServer.waitFor(() -> step1.isFinishing());
        Intent toStep2 = shadowOf(step1).getNextStartedActivity();

        final SetSecret2Activity step2 = Robolectric.buildActivity(SetSecret2Activity.class, toStep2).setup().get();
        // The question is shown as the string resource q403, matching the question number stored
        // above.
        assertEquals(step2.getString(R.string.q403), Accounts.text(step2, R.id.tv_secret));
        submit(step2, R.id.et_secret_answer, "张小", R.id.btn_submit);
        TestServer.waitFor(() -> "密保校验失败,请重新输入！".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong answer clears the field, so the second submit types into an empty field.
        assertEquals("", Accounts.text(step2, R.id.et_secret_answer));
        submit(step2, R.id.et_secret_answer, "张大", R.id.btn_submit);
        TestServer.waitFor(() -> step2.isFinishing());
        Intent toStep3 = shadowOf(step2).getNextStartedActivity();

        final ChangePwdActivity step3 = Robolectric.buildActivity(ChangePwdActivity.class, toStep3).setup().get();
        type(step3, R.id.et_newpassword, "new456");
        submit(step3, R.id.et_confirm_password, "new456", R.id.btn_submit);
        TestServer.waitFor(() -> step3.isFinishing());
        assertEquals("修改密码成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next(step3));

        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone_number, "13300000001");
        submit(login, R.id.et_password, "new456", R.id.btn_login);
        TestServer.waitFor(() -> CT.isLogin(login));
    }

    @Test
    public void aFailedAnswerCheckSaysSoAtOnce() {
        TestServer.start().setDown(true);
        // Builds the phone and qnum extras by hand, so the answer screen can be tested without
        // going through step one.
        Intent toStep2 = new Intent().putExtra("phone", "13300000001").putExtra("qnum", "403");
        submit(Robolectric.buildActivity(SetSecret2Activity.class, toStep2).setup().get(), R.id.et_secret_answer, "张大",
                R.id.btn_submit);
        TestServer.waitFor(() -> "连接服务器失败，请检查您的网络连接！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void noQuestionOrAnUnknownPhoneStopsThere() {
        // setUp registered this phone but never set a question for it.
        SetSecret1Activity noQuestion = askFor("13300000001");
        TestServer.waitFor(() -> "您尚未设置密保问题".equals(ShadowToast.getTextOfLatestToast()));
        SetSecret1Activity unknown = askFor("13300000002");
        // Waits until two toasts have been shown. This way the assertion reads the reply for the
        // unknown phone and not the toast left over from the first screen.
        TestServer.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("手机号或密码错误，请重新登录！", ShadowToast.getTextOfLatestToast());
        // Neither refused screen started another activity.
        assertNull(next(noQuestion));
        assertNull(next(unknown));
    }
}
