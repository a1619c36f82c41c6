/*
 * Shows the logged-in user's profile read-only. onCreate checks login and network, then getWebData
 * fetches the profile with the same query as the edit screen. A "01" result lets initView fill
 * text views from the "pd" object, and any other outcome shows a retry page from initNetErro whose
 * button shows a loading view and fetches again. The submit button opens UpdateInfoActivity and
 * the back row returns to HomeActivity.
 */
package cn.evvito.solly.nmgdj.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.util.CT;
import cn.evvito.solly.nmgdj.util.DeviceInfo;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends Activity implements View.OnClickListener {

	/**
	 * Host from fragment_szyw whose single child is swapped between the profile, the retry page
	 * and the loading view.
	 */
	private LinearLayout ll_container;

	private View mView;

	private Button btn_submit;

	private LinearLayout ll_back;
	private TextView tv_phone;
	private TextView tv_name;
	private TextView tv_sex;
	private TextView tv_birthday;
	private TextView tv_email;
	private TextView tv_role;
	private TextView tv_location;

	/**
	 * Server values keyed by lowercase names, with sex already turned into its display label.
	 */
	Map<String, String> map = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_szyw);

		ll_container = (LinearLayout) findViewById(R.id.ll_container);

		// Either check may call finish(); then nothing is fetched.
		checkLogin();
		if (!isFinishing()) {
			getWebData();
		}
	}

	private void initView(JSONObject jo) {
		mView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_user_info, null);

		btn_submit = (Button) mView.findViewById(R.id.btn_submit);
		ll_back = (LinearLayout) mView.findViewById(R.id.ll_back);

		tv_phone = (TextView) mView.findViewById(R.id.tv_phone);
		tv_name = (TextView) mView.findViewById(R.id.tv_name);
		tv_sex = (TextView) mView.findViewById(R.id.tv_sex);
		tv_birthday = (TextView) mView.findViewById(R.id.tv_birthday);
		tv_email = (TextView) mView.findViewById(R.id.tv_email);
		tv_role = (TextView) mView.findViewById(R.id.tv_role);
		tv_location = (TextView) mView.findViewById(R.id.tv_location);

		btn_submit.setOnClickListener(this);
		ll_back.setOnClickListener(this);

		JSONObject pd = CT.getJsonObject(jo, "pd");

		map.put("userid", CT.getJsonValue(pd, "USER_ID"));
		map.put("phone", CT.getJsonValue(pd, "PHONE"));
		map.put("name", CT.getJsonValue(pd, "NAME"));
		// 1:男 2：女
		map.put("sex", getSexString(CT.getJsonValue(pd, "SEX")));
		map.put("birthday", CT.getJsonValue(pd, "BIRTHDAY"));
		map.put("email", CT.getJsonValue(pd, "EMAIL"));
		map.put("roleName", CT.getJsonValue(pd, "ROLE_NAME"));
		map.put("locationName", CT.getJsonValue(pd, "LOCATION_NAME"));
		map.put("seLocationName", CT.getJsonValue(pd, "SELOCATION_NAME"));

		tv_phone.setText(map.get("phone"));
		tv_name.setText(map.get("name"));
		tv_sex.setText(map.get("sex"));
		tv_birthday.setText(map.get("birthday"));
		tv_email.setText(map.get("email"));
		tv_role.setText(map.get("roleName"));
		// Joins the first- and second-level location names with a space.
		tv_location.setText(map.get("locationName") + " " + map.get("seLocationName"));

		ll_container.removeAllViews();
		// Replaces the loading or retry content in the container.
		ll_container.addView(mView);
	}

	/**
	 * Trims the code and maps 1 to 男, 2 to 女, and anything else, including null or blank, to an
	 * empty string.
	 */
	private String getSexString(String sexCode) {
		if ((sexCode != null) && (sexCode.trim().length() != 0)) {
			if (sexCode.trim().equals("1")) {
				return "男";
			} else if (sexCode.trim().equals("2")) {
				return "女";
			} else {
				return "";
			}
		} else {
			return "";
		}

	}

	private void checkLogin() {
		if (!CT.isLogin(getApplicationContext())) {
			Toast.makeText(this, "您还没有登录!", Toast.LENGTH_SHORT).show();
			finish();
		}

		if (!DeviceInfo.isNetworkAvailable(this)) {
			Toast.makeText(this, getString(R.string.noNet), Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Only a result of "01" fills the screen. Any other result, or a body that fails JSON parsing
	 * or lacks "result", shows the retry page instead.
	 */
	private void getWebData() {
		AsyncHttpClient ahc = new AsyncHttpClient();
		String url = getString(R.string.ams_url) + getString(R.string.ams_get_user_info) + "?USER_ID="
				+ CT.getUserId(getApplicationContext()) + "&FKEY=" + CT.getFKey("USER_ID");
		Log.e("url", url);
		ahc.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				try {
					String result = new String(bytes);
					JSONObject jo = new JSONObject(result);
					if (jo.getString("result").equals("01")) {
						initView(jo);
					} else {
						initNetErro();
						Toast.makeText(UserInfoActivity.this, "未知错误，请稍后再试！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					initNetErro();
					Toast.makeText(UserInfoActivity.this, "未知错误，请稍后再试！", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
				initNetErro();
				Toast.makeText(UserInfoActivity.this, "网络请求失败，请稍后再试！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			// CLEAR_TOP reuses an existing HomeActivity and drops the activities above it; there
			// is no explicit finish here.
			Intent homeIntent = new Intent(this, HomeActivity.class);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeIntent);
			overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
			break;
		case R.id.btn_submit:
			// Opens the edit screen on top; after a successful save, that screen brings this
			// activity back with CLEAR_TOP.
			Intent editIntent = new Intent(this, UpdateInfoActivity.class);
			startActivity(editIntent);
			overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
			break;
		default:
			break;
		}
	}

	private void initNetErro() {
		// Built ahead of time so the reload button can show it while getWebData runs again.
		final View loadView = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.loading_view, null);
		loadView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		View netErroView = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.page_store_net_erro, null);
		Button reloadBtn = (Button) netErroView.findViewById(R.id.reload_btn);
		reloadBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ll_container != null) {
					ll_container.removeAllViews();
					ll_container.addView(loadView);
					getWebData();
				}
			}
		});

		if (ll_container != null) {
			ll_container.removeAllViews();
			ll_container.addView(netErroView);
		}

	}
}
