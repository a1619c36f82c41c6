/*
 * Shows an editable profile form for the logged-in user and posts changes back to the server.
 * onCreate checks login and network, then getWebData fetches the profile. A "01" result makes
 * initView inflate the form into ll_container and fill it from the "pd" object; anything else
 * shows a retry page built by initNetErro. Edits come in through the date picker, the cascading
 * area menu and the sex radio group. On submit, checkForm copies the widget texts into the user*
 * and str_* fields and validates them, and only then does postForm send those fields; a successful
 * save stores name and phone through CT and opens UserInfoActivity.
 */
package cn.evvito.solly.nmgdj.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.util.CT;
import cn.evvito.solly.nmgdj.util.DeviceInfo;
import cn.evvito.solly.nmgdj.util.Validator;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.vellatec.cascadingmenu.CascadingMenuPopWindow;
import com.vellatec.cascadingmenu.DBhelper;
import com.vellatec.cascadingmenu.interfaces.CascadingMenuViewOnSelectListener;
import com.vellatec.cascadingmenu.model.Area;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfoActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * Host from fragment_szyw whose content is swapped between the form, the retry page and the
	 * loading view.
	 */
	private LinearLayout ll_container;

	private View mView;

	private Button btn_submit;

	private LinearLayout mBack;

	/**
	 * Filled from the widgets by checkForm and read by postForm, so postForm must run only after
	 * checkForm returns true.
	 */
	private String userPhone;
	private String userName;
	/**
	 * Radio label text set by onCheckedChanged; getSexId turns it into the code sent as SEX.
	 */
	private String str_sex;
	private String str_birthday;
	private String userEmail;
	private String str_area;

	private EditText et_phone_number;
	private EditText et_real_name;
	private EditText et_email;
	private RadioGroup gr_sex;
	private TextView tv_area;
	private TextView tv_birthday;

	private DBhelper dBhelper;
	ArrayList<Area> provinceList;
	/**
	 * Profile values from the server, keyed by lowercase names; the location codes here are the
	 * fallback when no area has been picked.
	 */
	Map<String, String> map = new HashMap<String, String>();
	private CascadingMenuPopWindow cascadingMenuPopWindow = null;
	/**
	 * Area chosen in the cascading menu; it stays null until the user picks one, and while null,
	 * checkForm and postForm fall back to the stored codes.
	 */
	private Area mArea = null;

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
	 * Loads the profile for the logged-in user. Only a result of "01" builds the form. Any other
	 * value, or a body that is not valid JSON or that lacks "result", shows the retry page.
	 */
	private void getWebData() {
		AsyncHttpClient ahc = new AsyncHttpClient();
		// USER_ID and an FKEY computed by CT for the USER_ID key go in the query string.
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
						Toast.makeText(UpdateInfoActivity.this, "未知错误，请稍后再试！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					initNetErro();
					Toast.makeText(UpdateInfoActivity.this, "未知错误，请稍后再试！", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
				initNetErro();
				Toast.makeText(UpdateInfoActivity.this, "网络请求失败，请稍后再试！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void initView(JSONObject jo) {
		// mView must be set before gr_sex.check below, because that call fires onCheckedChanged,
		// which looks the button up in mView.
		mView = LayoutInflater.from(this).inflate(R.layout.activity_update_info, null);

		dBhelper = new DBhelper(this);
		// Province list for the cascading area menu, read from the local database.
		provinceList = dBhelper.getProvince();

		btn_submit = (Button) mView.findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);

		mBack = (LinearLayout) mView.findViewById(R.id.ll_back);
		mBack.setOnClickListener(this);

		et_phone_number = (EditText) mView.findViewById(R.id.et_phone_number);
		et_real_name = (EditText) mView.findViewById(R.id.et_real_name);
		et_email = (EditText) mView.findViewById(R.id.et_email);

		tv_area = (TextView) mView.findViewById(R.id.tv_area);
		tv_area.setOnClickListener(this);

		tv_birthday = (TextView) mView.findViewById(R.id.tv_birthday);
		tv_birthday.setOnClickListener(this);
		
		gr_sex = (RadioGroup) mView.findViewById(R.id.gr_sex);
		// Registered before the sex value is applied, so checking a button below also fills
		// str_sex; a code other than 1 or 2 leaves no button checked and str_sex null, which
		// getSexId sends as 0.
		gr_sex.setOnCheckedChangeListener(this);

		JSONObject pd = CT.getJsonObject(jo, "pd");

		map.put("userid", CT.getJsonValue(pd, "USER_ID"));
		map.put("phone", CT.getJsonValue(pd, "PHONE"));
		map.put("name", CT.getJsonValue(pd, "NAME"));
		// 1:男 2：女
		map.put("sex", CT.getJsonValue(pd, "SEX"));
		map.put("birthday", CT.getJsonValue(pd, "BIRTHDAY"));
		map.put("email", CT.getJsonValue(pd, "EMAIL"));
		map.put("roleName", CT.getJsonValue(pd, "ROLE_NAME"));
		map.put("locationName", CT.getJsonValue(pd, "LOCATION_NAME"));
		map.put("seLocationName", CT.getJsonValue(pd, "SELOCATION_NAME"));
		map.put("locationCode", CT.getJsonValue(pd, "LOCATION"));
		map.put("seLocationCode", CT.getJsonValue(pd, "LOCATION_SECOND"));

		et_phone_number.setText(map.get("phone"));

		et_real_name.setText(map.get("name"));

		et_email.setText(map.get("email"));

		String birthday = map.get("birthday");
		// An empty birthday keeps the layout's own text; postForm sends an empty BIRTHDAY when
		// that text reads 请选择.
		if ((birthday != null) && (birthday.trim().length() != 0)) {
			tv_birthday.setText(birthday);
		}

		tv_area.setText(map.get("locationName") + " " + map.get("seLocationName"));

		String sex = map.get("sex");
		if ((sex != null) && (sex.trim().length() != 0)) {
			if (sex.equals("1")) {
				gr_sex.check(R.id.rb_male);
			} else if (sex.equals("2")) {
				gr_sex.check(R.id.rb_female);
			}
		}
		
		// Replaces whatever loading or retry content the container held.
		ll_container.removeAllViews();
		ll_container.addView(mView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			jumpToHome();
			break;
		case R.id.btn_submit:
			// checkForm runs only when CT reports a network, and it fills the fields postForm
			// reads.
			if (CT.checkNetwork(getApplicationContext()) && checkForm()) {
				postForm();
			}
			break;
		case R.id.tv_area:
			showPopMenu();
			break;
		case R.id.tv_birthday:
			showDatePickerDialog();
			break;
		default:
			break;
		}
	}

	private void jumpToHome() {
		Intent intent = new Intent(this, HomeActivity.class);
		// CLEAR_TOP reuses an existing HomeActivity in the task and removes the activities above
		// it; this one is also finished explicitly.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Goes home, then still passes the key on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			jumpToHome();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * post表单
	 */
	private void postForm() {

		RequestParams params = new RequestParams();
		params.put("USER_ID", CT.getUserId(getApplicationContext()));
		params.put("PHONE", userPhone);
		params.put("NAME", userName);
		params.put("SEX", getSexId());
		// When the birthday text is still 请选择 an empty BIRTHDAY is sent; a picked date arrives as
		// yyyy-MM-dd from getDateString.
		params.put("BIRTHDAY", str_birthday.trim().equals("请选择") ? "" : str_birthday);
		params.put("EMAIL", userEmail);
		// The FKEY here is computed for the PHONE key, while the fetch uses USER_ID.
		params.put("FKEY", CT.getFKey("PHONE"));
		// A fresh menu pick sends its parent code and its own code; otherwise the codes loaded
		// with the profile are sent back unchanged.
		if (mArea != null) {
			params.put("LOCATION", mArea.getPcode());
			params.put("LOCATION_SECOND", mArea.getCode());
		} else {
			params.put("LOCATION", map.get("locationCode"));
			params.put("LOCATION_SECOND", map.get("seLocationCode")

			);
		}
		System.out.println("-----------------------------------------");
		System.out.println(params);
		System.out.println("-----------------------------------------");

		AsyncHttpClient ahc = new AsyncHttpClient();// 实例化网络对象
		String url = getString(R.string.ams_url) + getString(R.string.ams_update_user_info);// 网络地址
		ahc.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				try {
					String result = new String(bytes);
					JSONObject json = new JSONObject(result);
					String str_result = json.getString("result");

					// Only result 01 acts: the cached user info is updated with the submitted name
					// and phone before UserInfoActivity is brought to the front.
					if (str_result.equals("01")) {
						Toast.makeText(UpdateInfoActivity.this, "修改成功！", Toast.LENGTH_SHORT).show();
						CT.saveUserInfo(getApplicationContext(), CT.getUserId(getApplicationContext()), userName, userPhone);
						Intent intent = new Intent(UpdateInfoActivity.this, UserInfoActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(UpdateInfoActivity.this, "提交失败，请稍后再试！", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
				// no response body when the connection itself failed
				Log.e("onFailure", bytes != null ? new String(bytes) : String.valueOf(throwable));
				Toast.makeText(UpdateInfoActivity.this, "提交失败，请稍后再试！", Toast.LENGTH_SHORT).show();
			}
		});

	}

	private int getSexId() {
		// Returns 0 for no selection or any label other than 男 or 女, 1 for 男 and 2 for 女.
		int i = 0;

		if ((str_sex == null) || (str_sex.trim().length() == 0)) {
			return i;
		}
		if (str_sex.equals("男")) {
			i = 1;
		} else if (str_sex.equals("女")) {
			i = 2;
		}
		return i;
	}

	private void showPopMenu() {

		// The popup is created and shown on the first tap; later taps toggle it between dismissed
		// and shown at the same 5,5 offset under tv_area.
		if (cascadingMenuPopWindow == null) {
			cascadingMenuPopWindow = new CascadingMenuPopWindow(getApplicationContext(), provinceList);
			cascadingMenuPopWindow.setMenuViewOnSelectListener(new NMCascadingMenuViewOnSelectListener());
			cascadingMenuPopWindow.showAsDropDown(tv_area, 5, 5);
		} else {
			if (cascadingMenuPopWindow != null && cascadingMenuPopWindow.isShowing()) {
				cascadingMenuPopWindow.dismiss();
			} else {
				cascadingMenuPopWindow.showAsDropDown(tv_area, 5, 5);
			}
		}
	}

	private void showDatePickerDialog() {
		Calendar canlendar = Calendar.getInstance();
		// The picker opens on today's date, not on the stored birthday.
		DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Sets str_birthday directly, though checkForm overwrites it from tv_birthday
				// before submit.
				str_birthday = getDateString(year, monthOfYear, dayOfMonth);
				tv_birthday.setText(str_birthday);
			}
		}, canlendar.get(Calendar.YEAR), canlendar.get(Calendar.MONTH), canlendar.get(Calendar.DAY_OF_MONTH));
		dpd.show();
	}

	/**
	 * Builds yyyy-MM-dd from the picker's zero-based month, padding month and day to two digits;
	 * for example monthOfYear 8 and dayOfMonth 3 give month 9, so the string ends in -09-03.
	 * Returns null when year or day is 0 or the month is negative.
	 */
	public String getDateString(int year, int monthOfYear, int dayOfMonth) {
		String resultStr = null;
		// monthOfYear is zero-based (January == 0)
		if ((year != 0) && (monthOfYear >= 0) && (dayOfMonth != 0)) {
			int month = monthOfYear + 1;
			String monStr;
			String dayStr;

			if (month < 10) {
				monStr = "0" + month;
			} else {
				monStr = "" + month;
			}

			if (dayOfMonth < 10) {
				dayStr = "0" + dayOfMonth;
			} else {
				dayStr = "" + dayOfMonth;
			}

			resultStr = year + "-" + monStr + "-" + dayStr;
		}
		return resultStr;
	}

	class NMCascadingMenuViewOnSelectListener implements CascadingMenuViewOnSelectListener {
		@Override
		public void getValue(Area area) {
			// Stores the pick for postForm and shows the parent name looked up by pcode, followed
			// by the area name.
			mArea = area;
			tv_area.setText(dBhelper.getCityName(area.getPcode()) + " " + area.getName());
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Reads the label of the checked button; its text must match the labels getSexId expects.
		RadioButton rb = (RadioButton) mView.findViewById(checkedId);
		str_sex = rb.getText().toString();
		Log.e("onCheckedChanged", rb.getText().toString());
	}

	/**
	 * 检查表单
	 */
	public boolean checkForm() {
		// Checks run in the order phone, name, email, area, and the first failure shows its
		// message and returns false, so at most one warning appears.
		String warnStr = "";

		userPhone = et_phone_number.getText().toString();
		userName = et_real_name.getText().toString();
		userEmail = et_email.getText().toString();
		str_birthday = tv_birthday.getText().toString();
		str_area = tv_area.getText().toString();

		if (userPhone.trim().length() == 0) {
			warnStr += "请填写手机号！";
		} else if (!Validator.isMobile(userPhone)) {
			warnStr += "手机号格式不正确！";
		}
		if (!warnStr.equals("")) {
			Toast.makeText(this, warnStr, Toast.LENGTH_SHORT).show();
			return false;
		}

		if (userName.trim().length() == 0) {
			warnStr += "请填写您的真实姓名！";
		}
		if (!warnStr.equals("")) {
			Toast.makeText(this, warnStr, Toast.LENGTH_SHORT).show();
			return false;
		}

		// Email is optional; it is validated only when non-blank.
		if ((userEmail != null) && (userEmail.trim().length() != 0)) {
			if (!Validator.isEmail(userEmail)) {
				warnStr += "电子邮箱地址格式不正确！";
			}
		}
		if (!warnStr.equals("")) {
			Toast.makeText(this, warnStr, Toast.LENGTH_SHORT).show();
			return false;
		}

		if ((str_area == null) || (str_area.trim().length() == 0)) {
			warnStr += "请选择地区！";
		} else if (mArea == null) {
			if ((map.get("seLocationCode") == null) || (map.get("seLocationCode").trim().length() == 0)) {
				warnStr += "请选择地区！";
			}
		}
		if (!warnStr.equals("")) {
			Toast.makeText(this, warnStr, Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;
	}

	private void initNetErro() {
		// The loading view is built here so the reload button can swap it in before fetching
		// again; that fetch then replaces it with the form or a new retry page.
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
