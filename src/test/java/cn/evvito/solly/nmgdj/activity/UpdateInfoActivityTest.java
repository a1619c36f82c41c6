/*
 * Tests editing a logged-in user's profile on UpdateInfoActivity. It checks both the user data
 * saved on the device and the record stored on the server. The form fills in once the profile has
 * loaded. The test then changes the phone, name, email, sex, birthday (through a DatePickerDialog)
 * and area (by the picker indices 0 and 3), and submits.
 */
package cn.evvito.solly.nmgdj.activity;

import static cn.evvito.solly.nmgdj.activity.Accounts.text;
import static cn.evvito.solly.nmgdj.activity.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.TestServer;
import cn.evvito.solly.nmgdj.util.CT;

@RunWith(RobolectricTestRunner.class)
public class UpdateInfoActivityTest {

    @Test
    public void editsTheProfile() throws Exception {
        TestServer.start();
        String id = Accounts.logIn("13600000001", "abc123", "孙七");
        final UpdateInfoActivity activity = Robolectric.buildActivity(UpdateInfoActivity.class).setup().get();
        // The form fields are only found after the profile fetch, so the test waits for one of
        // them.
        TestServer.waitFor(() -> activity.findViewById(R.id.et_real_name) != null);
        assertEquals("孙七", text(activity, R.id.et_real_name));
        assertEquals("包头市 青山区", text(activity, R.id.tv_area));

        type(activity, R.id.et_phone_number, "13600000009");
        type(activity, R.id.et_real_name, "孙小七");
        type(activity, R.id.et_email, "sun@example.com");
        activity.findViewById(R.id.rb_female).performClick();
        activity.findViewById(R.id.tv_birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 4 is May, which gives the 1980-05-07 label checked
        // below.
        picker.updateDate(1980, 4, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any main-thread work posted by the dialog's button before the label is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1980-05-07", text(activity, R.id.tv_birthday));
        Accounts.pickArea(activity, 0, 3);
        assertEquals("呼和浩特市 赛罕区", text(activity, R.id.tv_area));
        activity.findViewById(R.id.btn_submit).performClick();

        TestServer.waitFor(() -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));
        // A successful save opens UserInfoActivity and updates the phone and name saved on the
        // device.
        assertEquals(UserInfoActivity.class.getName(), Accounts.next(activity));
        assertEquals("13600000009", CT.getUserPhone(activity));
        assertEquals("孙小七", CT.getUserName(activity));
        JSONObject pd = Accounts.post("appuser/getUserInfo", "USER_ID", id).getJSONObject("pd");
        // All server fields are compared as one joined string, so a mismatch shows every value at
        // once. SEX is 2 after choosing rb_female, and the area indices (0, 3) are stored as
        // 150100 and 150105.
        assertEquals("13600000009 孙小七 2 1980-05-07 sun@example.com 150100 150105",
                pd.getString("PHONE") + " " + pd.getString("NAME") + " " + pd.getString("SEX") + " "
                + pd.getString("BIRTHDAY") + " " + pd.getString("EMAIL") + " " + pd.getString("LOCATION") + " "
                + pd.getString("LOCATION_SECOND"));
    }
}
