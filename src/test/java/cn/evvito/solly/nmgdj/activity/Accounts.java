package cn.evvito.solly.nmgdj.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.util.CT;
import cn.evvito.solly.nmgdj.util.HttpUtil;
import cn.evvito.solly.nmgdj.util.MD5;

/** Account requests sent as the app sends them (form POST, FKEY of the first name), and form helpers. */
final class Accounts {
    private Accounts() {
    }

    static JSONObject post(String endpoint, String... kv) throws Exception {
        Map<String, String> p = new HashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        p.put("FKEY", CT.getFKey(kv[0]));
        String url = RuntimeEnvironment.getApplication().getString(R.string.ams_url) + endpoint;
        return new JSONObject(HttpUtil.submitPostData(url, p, "UTF-8"));
    }

    /** Registers a party member of 包头市 青山区; returns the user id. */
    static String register(String phone, String password, String name) throws Exception {
        return post("appuser/regist", "PHONE", phone, "PASSWD", MD5.Encode(password), "NAME", name, "ROLE_ID", "2",
                "LOCATION", "150200", "LOCATION_SECOND", "150204").getJSONObject("pd").getString("USER_ID");
    }

    /** Registers a user and keeps it as the logged-in one, as LoginActivity does. */
    static String logIn(String phone, String password, String name) throws Exception {
        String id = register(phone, password, name);
        CT.saveUserInfo(RuntimeEnvironment.getApplication(), id, name, phone);
        return id;
    }

    static String login(String phone, String password) throws Exception {
        return post("appuser/login", "PHONE", phone, "PASSWD", MD5.Encode(password)).getString("result");
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Class name of the next screen the activity started, or null. */
    static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /** Opens the area picker of tv_area and taps a league/city, then one of its banners/counties. */
    static void pickArea(Activity a, int city, int county) {
        a.findViewById(R.id.tv_area).performClick();
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < 2; i++) {
            ListView list = (ListView) menu.getChildAt(i);
            int pos = i == 0 ? city : county;
            TextView row = (TextView) list.getAdapter().getView(pos, null, list);
            assertTrue(Color.luminance(row.getCurrentTextColor()) < 0.5f); // dark text, readable on the light lists
            list.performItemClick(row, pos, pos);
        }
    }
}
