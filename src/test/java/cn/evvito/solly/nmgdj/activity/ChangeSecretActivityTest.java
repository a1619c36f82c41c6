/*
 * With an account logged in through Accounts, the test picks a security question in the popup,
 * types an answer and submits it. It then checks that the activity finishes with the success
 * toast. Next it asks the server directly for the stored question and verifies the answer, so the
 * change is proved server-side and not only on screen.
 */
package cn.evvito.solly.nmgdj.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.TestServer;

@RunWith(RobolectricTestRunner.class)
public class ChangeSecretActivityTest {

    @Test
    public void setsTheQuestionPickedInThePopup() throws Exception {
        TestServer.start();
        Accounts.logIn("13200000001", "abc123", "郑十");
        final ChangeSecretActivity activity = Robolectric.buildActivity(ChangeSecretActivity.class).setup().get();
        activity.findViewById(R.id.tv_secret).performClick();
        // The question list lives in a PopupWindow, reached through the latest popup recorded for
        // the application.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_q_405).performClick();
        assertEquals(activity.getString(R.string.q405), Accounts.text(activity, R.id.tv_secret));
        Accounts.type(activity, R.id.et_secret_answer, "小红");
        activity.findViewById(R.id.btn_submit).performClick();

        // Submitting goes over the network, so the test waits for the activity to finish instead
        // of asserting at once.
        TestServer.waitFor(() -> activity.isFinishing());
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("405", Accounts.post("appuser/requestSecret", "PHONE", "13200000001")
                .getJSONObject("pd").getString("SECRET_QUESTION"));
        // A result of "01" from verificationSecret means the stored answer matches the typed one.
        assertEquals("01", Accounts.post("appuser/verificationSecret", "PHONE", "13200000001",
                "SECRETQ", "405", "SECRETA", "小红").getString("result"));
    }
}
