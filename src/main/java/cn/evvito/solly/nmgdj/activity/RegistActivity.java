/*
 * Collects a registration form (phone, password, real name, a political-status radio choice and a
 * two-level area picked from a cascading popup built from DBhelper's province list) and posts it
 * to the server. Tapping submit runs CT.checkNetwork and then checkForm, which copies the inputs
 * into fields. A PostFormThread starts only if both checks pass, and it reads those same fields,
 * so checkForm must run first. The thread posts over HTTP off the main thread and hands the result
 * code back through handler; on success the user is saved and RegistSuccessActivity opens.
 */
package cn.evvito.solly.nmgdj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.util.CT;
import cn.evvito.solly.nmgdj.util.HttpUtil;
import cn.evvito.solly.nmgdj.util.MD5;
import cn.evvito.solly.nmgdj.util.Validator;

import com.vellatec.cascadingmenu.CascadingMenuPopWindow;
import com.vellatec.cascadingmenu.DBhelper;
import com.vellatec.cascadingmenu.interfaces.CascadingMenuViewOnSelectListener;
import com.vellatec.cascadingmenu.model.Area;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegistActivity extends Activity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	private EditText mPhone, mPassword, mRealName;
	/**
	 * Created while the activity is built on the main thread, so runnables posted to it from
	 * PostFormThread run on the UI thread, where toasts and navigation happen.
	 */
	private Handler handler = new Handler();
	private LinearLayout mBack;
	private Button mRegist;
	/**
	 * Filled by checkForm and read later by PostFormThread; on success the server reply overwrites
	 * userName and sets userId.
	 */
	private String userPhone;
	private String password;
	private String userId;
	private String userName;
	private String location;
	private String fkey;
	/**
	 * Label of the checked radio button; it stays null until the user picks one, and checkForm
	 * rejects that.
	 */
	private String str_politics_status;
	private TextView tv_area;
	/**
	 * Built on the first tap on the area field and reused after that.
	 */
	private CascadingMenuPopWindow cascadingMenuPopWindow = null;
	private Context context;
	ArrayList<Area> provinceList;
	private DBhelper dBhelper;
	private RadioGroup gr_politics_status;
	/**
	 * Area chosen in the popup; its getPcode and getCode become LOCATION and LOCATION_SECOND in
	 * the request, and a null value blocks submission.
	 */
	private Area mArea = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_regist);
		context=getApplicationContext();
		initview();
	}

	private void initview() {
		mRegist = (Button) findViewById(R.id.btn_submit);
		mRegist.setOnClickListener(this);
		mBack = (LinearLayout) findViewById(R.id.ll_back);
		mBack.setOnClickListener(this);
		mPhone = (EditText) findViewById(R.id.et_phone_number);
		mRealName = (EditText) findViewById(R.id.et_real_name);
		mPassword = (EditText) findViewById(R.id.et_password);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_area.setOnClickListener(this);
		dBhelper = new DBhelper(this);
		// Loaded once here; the popup built later is given this same list.
		provinceList = dBhelper.getProvince();
		gr_politics_status = (RadioGroup) findViewById(R.id.gr_politics_status);
		gr_politics_status.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_submit:
			// Nothing is sent unless the network check passes and the form is valid; checkForm
			// shows its own message when it fails.
			if (CT.checkNetwork(getApplicationContext())) {
				if (checkForm()) {
					new PostFormThread().start();
				}
			}
			break;
		case R.id.tv_area:
			showPopMenu();
			break;
		default:
			break;
		}
	}

	private void showPopMenu() {
		// Works as a toggle: the first tap creates and shows the popup, and later taps hide it if
		// it is showing or show it again if not.
		if (cascadingMenuPopWindow == null) {
			cascadingMenuPopWindow = new CascadingMenuPopWindow(
					getApplicationContext(), provinceList);
			cascadingMenuPopWindow
					.setMenuViewOnSelectListener(new NMCascadingMenuViewOnSelectListener());
			cascadingMenuPopWindow.showAsDropDown(tv_area, 5, 5);
		} else if (cascadingMenuPopWindow != null
				&& cascadingMenuPopWindow.isShowing()) {
			cascadingMenuPopWindow.dismiss();
		} else {
			cascadingMenuPopWindow.showAsDropDown(tv_area, 5, 5);
		}

	}

	class NMCascadingMenuViewOnSelectListener implements
			CascadingMenuViewOnSelectListener {

		@Override
		public void getValue(Area area) {
			mArea = area;
			// Shows the name that getCityName returns for the area's parent code, then a space,
			// then the chosen area's own name.
			tv_area.setText(dBhelper.getCityName(area.getPcode()) + " "
					+ area.getName());
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// checkedId is the id of the newly checked button; it is looked up in this activity's
		// layout to read the button's label.
		RadioButton rb = (RadioButton) findViewById(checkedId);
		str_politics_status = rb.getText().toString();
		Log.e("onCheckedChanged", rb.getText().toString());
	}

	// 验证表单
	public boolean checkForm() {
		// Checks phone, password, name, political status and area in that order and stops at the
		// first group that fails, showing only that group's message. For example, an empty phone
		// field gives the fill-in-phone message and the password is never checked. Returns true
		// only when all five groups pass.
		boolean flag = false;
		String warnStr = "";
		userPhone = mPhone.getText().toString();
		password = mPassword.getText().toString();
		userName = mRealName.getText().toString();
		// A phone made only of spaces counts as empty; any other value must also pass
		// Validator.isMobile.
		if (userPhone.trim().length() == 0) {
			warnStr += "请填写手机号！";
		} else if (!Validator.isMobile(userPhone)) {
			warnStr += "手机号格式不正确！";
		}
		if (!warnStr.equals("")) {
			Toast.makeText(RegistActivity.this, warnStr, Toast.LENGTH_SHORT)
					.show();
		} else {
			if (password.trim().length() == 0) {
				warnStr += "请填写密码！";
			} else if (!Validator.isPassword(password)) {
				warnStr += getString(R.string.password_format_error_warn);
			}
			if (!warnStr.equals("")) {
				Toast.makeText(RegistActivity.this, warnStr, Toast.LENGTH_SHORT)
						.show();
			} else {
				if (userName.trim().length() == 0) {
					warnStr += "请填写您的真实姓名！";
				}
				if (!warnStr.equals("")) {
					Toast.makeText(RegistActivity.this, warnStr,
							Toast.LENGTH_SHORT).show();
				} else {
					if (str_politics_status == null
							|| str_politics_status.trim().length() == 0) {
						warnStr += "请选择政治面貌！";
					}
					if (!warnStr.equals("")) {
						Toast.makeText(RegistActivity.this, warnStr,
								Toast.LENGTH_SHORT).show();
					} else {
						if (mArea == null) {
							warnStr += "请选择所在地区！";
						}
						if (!warnStr.equals("")) {
							Toast.makeText(RegistActivity.this, warnStr,
									Toast.LENGTH_SHORT).show();
						} else {
							// Reached only when all five checks passed.
							flag = true;
						}

					}
				}
			}
		}
		return flag;

	}

	// 提交注册请求
	class PostFormThread extends Thread {
		@Override
		public void run() {
			// Reads the fields that checkForm filled; a true result from checkForm guarantees that
			// str_politics_status and mArea are non-null here.
			try {
				Map<String, String> params = new HashMap<String, String>();
				params.put("PHONE", userPhone);
				// Only the MD5 of the password is sent.
				params.put("PASSWD", MD5.Encode(password));
				params.put("NAME", userName);
				// The role defaults to "0". The trimmed label 党员 (party member) maps to "2" and 其他
				// (other) maps to "1".
				String role_id = "0";
				if (str_politics_status.trim().equals("党员")) {
					role_id = "2";
				} else if (str_politics_status.trim().equals("其他")) {
					role_id = "1";
				}
				params.put("ROLE_ID", role_id);
				params.put("LOCATION", mArea.getPcode());
				params.put("LOCATION_SECOND", mArea.getCode());
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
				Date currentTime = new Date();
				// FKEY is the MD5 of "PHONE", the current date as eight yyyyMMdd digits in the
				// device's default time zone, and ",fh,", so it changes each calendar day.
				fkey = MD5.Encode("PHONE"
						+ sdf.format(currentTime).toString() + ",fh,");
				params.put("FKEY", fkey);
				// The URL is the ams_url string resource followed by ams_regist_url; the call
				// blocks, which is why it runs on this background thread.
				String resultStr = HttpUtil.submitPostData(getResources()
						.getString(R.string.ams_url)
						+ getResources().getString(R.string.ams_regist_url),
						params, "UTF-8");
				Log.e("resultStr", resultStr);
				JSONObject jo = new JSONObject(resultStr);
				// A reply that is not JSON or has no "result" key throws here and falls to the
				// catch block.
				final String resultCode = jo.getString("result");
				// On success, NAME and USER_ID from the reply's pd object replace the typed name
				// and set userId before the UI runnable reads them.
				if (resultCode.equals("01")) {
					JSONObject pd = jo.getJSONObject("pd");
					userName = pd.getString("NAME");
					userId = pd.getString("USER_ID");
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A code outside 00 through 05 shows nothing.
						switch (resultCode) {
						case "00":
							Toast.makeText(RegistActivity.this, "连接服务器失败，请检查您的网络连接！",
									Toast.LENGTH_LONG).show();
							break;
						case "01":
							Toast.makeText(RegistActivity.this, "注册成功！",
									Toast.LENGTH_LONG).show();
							// Saves the server's id and name with the typed phone, then opens the
							// success screen and closes this one.
							CT.saveUserInfo(getApplicationContext(), userId,
									userName, userPhone);
							Intent intent = new Intent(RegistActivity.this,
									RegistSuccessActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							overridePendingTransition(R.anim.abc_fade_in,
									R.anim.abc_fade_out);
							finish();
							break;
						case "02":
							Toast.makeText(RegistActivity.this, "手机号码重复，请重试！",
									Toast.LENGTH_LONG).show();
							break;
						case "03":
							Toast.makeText(RegistActivity.this, "未知错误，请稍后重试！",
									Toast.LENGTH_LONG).show();
							break;
						case "04":
							Toast.makeText(RegistActivity.this, "用户名或密码错误，请重试！",
									Toast.LENGTH_LONG).show();
							break;
						case "05":
							Toast.makeText(RegistActivity.this, "未知错误，请稍后重试！",
									Toast.LENGTH_LONG).show();
							break;

						}
					}
				});
			} catch (Exception e) {
				// Any failure while building the request, posting it or parsing the reply ends
				// here and is reported as a connection failure on the UI thread.
				e.printStackTrace();
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(RegistActivity.this, "连接服务器失败，请检查您的网络连接！",
								Toast.LENGTH_LONG).show();
					}
				});
			}
		}
	}
}
