/*
 * Lets the signed-in user change their password. The modify button checks the network, validates
 * the form, then starts a background thread that posts the phone number and both passwords to the
 * server. checkForm copies the three inputs into fields that PostFormThread later reads, so
 * validation must run before the thread starts. The JSON reply is handled on the main thread
 * through the Handler: a toast is shown for each result code, and on success the stored user data
 * is cleared and the login screen opens.
 */
package cn.evvito.solly.nmgdj.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.util.CT;
import cn.evvito.solly.nmgdj.util.HttpUtil;
import cn.evvito.solly.nmgdj.util.MD5;
import cn.evvito.solly.nmgdj.util.Validator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ModifyPaswordActivity extends Activity implements OnClickListener {

	private LinearLayout mBack;
	private Button mModify;
	private EditText mPhone;
	private EditText mPasswordOld;
	private EditText mPasswordNew;
	/**
	 * Created with the activity on the main thread, so Runnables posted from PostFormThread run on
	 * the UI thread, where toasts and navigation are allowed.
	 */
	private Handler handler = new Handler();
	private String userPhone;
	/**
	 * Phone number stored on the device for the signed-in user; the typed number must equal it.
	 */
	private String userPhoneLocal;
	private String passwordOld;
	private String passwordNew;
	private String fkey;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_modify_password);
		initview();
		userPhoneLocal = CT.getUserPhone(getApplicationContext());
	}

	private void initview() {
		mBack = (LinearLayout) findViewById(R.id.ll_back);
		mBack.setOnClickListener(this);
		mModify = (Button) findViewById(R.id.btn_modify);
		mModify.setOnClickListener(this);
		mPhone = (EditText) findViewById(R.id.et_phone_number);
		mPasswordOld = (EditText) findViewById(R.id.tv_password_old);
		mPasswordNew = (EditText) findViewById(R.id.tv_password_new);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_modify:
			// Nothing is sent when there is no network or a field fails validation; checkForm
			// shows its own warning.
			if (CT.checkNetwork(getApplicationContext())) {
				if (checkForm()) {
					new PostFormThread().start();
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Checks the fields in three stages (phone, old password, new password) and stops at the first
	 * stage that has a problem, so only one toast appears. It returns true only when all three
	 * stages pass. For example, an empty phone gives only the fill-in warning and skips the format
	 * and match checks.
	 */
	public boolean checkForm() {
		boolean flag = false;
		String warnStr = "";
		userPhone = mPhone.getText().toString();
		passwordOld = mPasswordOld.getText().toString();
		passwordNew = mPasswordNew.getText().toString();
		if (userPhone.trim().length() == 0) {
			warnStr += "请填写手机号！";

		} else if (!Validator.isMobile(userPhone)) {
			warnStr += "手机号格式不正确！";

		} else if (!userPhone.equals(userPhoneLocal)) {// 手机号为本地用户手机号
			warnStr += "手机号不正确！";
		}
		if (!warnStr.equals("")) {
			Toast.makeText(ModifyPaswordActivity.this, warnStr, Toast.LENGTH_SHORT).show();
		} else {
			if (passwordOld.trim().length() == 0) {
				warnStr += "请填写旧密码！";

			} else if (!Validator.isPassword(passwordOld)) {
				warnStr += "旧"+getString(R.string.password_format_error_warn);
			}
			if (!warnStr.equals("")) {
				Toast.makeText(ModifyPaswordActivity.this, warnStr, Toast.LENGTH_SHORT).show();
			} else {
				if (passwordNew.trim().length() == 0) {
					warnStr += "请填写新密码！";

				} else if (!Validator.isPassword(passwordNew)) {
					warnStr += "新"+getString(R.string.password_format_error_warn);
				}

				if (!warnStr.equals("")) {
					Toast.makeText(ModifyPaswordActivity.this, warnStr, Toast.LENGTH_SHORT).show();
				} else {
					flag = true;
				}
			}
		}
		return flag;
	}

	class PostFormThread extends Thread {
		public void run() {
			try {
				// 将参数映射保存值Map集合中
				Map<String, String> params = new HashMap<String, String>();
				params.put("PHONE", userPhone);
				// Both passwords are sent as MD5 digests of the typed text.
				params.put("oldPWD", MD5.Encode(passwordOld));
				params.put("newPWD", MD5.Encode(passwordNew));
				// FKEY is the MD5 of the literal text PHONE, today's date as yyyyMMdd in the
				// default time zone, and a fixed suffix, so its value changes every calendar day.
				fkey = MD5.Encode("PHONE" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ",fh,");
				params.put("FKEY", fkey);
				// url
				String requ_url = getResources().getString(R.string.ams_url) + getResources().getString(R.string.ams_reset_password_url);
				// 请求结果
				String resultStr = HttpUtil.submitPostData(requ_url, params, "UTF-8");
				JSONObject json = new JSONObject(resultStr);
				// If the body is not JSON or has no result key, an exception is thrown and handled
				// by the catch below.
				final String resultCode = json.getString("result");
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Codes 03 and 05 share one generic message, and any code not listed is
						// ignored with no feedback.
						switch (resultCode) {
						case "00":// 连接服务器 失败
							Toast.makeText(ModifyPaswordActivity.this, "连接服务器失败，请检查您的网络连接！",Toast.LENGTH_LONG).show();
							break;
						case "01":// 密码修改成功
							// The login screen opens only if clearing the stored user data reports
							// success; otherwise the toast still shows and this screen stays open.
							Toast.makeText(ModifyPaswordActivity.this, "修改密码成功，请重新登录！", Toast.LENGTH_LONG).show();
							// 清除本地保存的用户信息
							if (CT.clearUserInfo(getApplicationContext())) {
								// 跳到登录页
								jumpToLogin();
							}
							break;
						case "02":// 手机号或密码错误
							Toast.makeText(ModifyPaswordActivity.this, "手机号或密码错误，请重试！", Toast.LENGTH_LONG).show();
							break;
						case "03":
							Toast.makeText(ModifyPaswordActivity.this, "未知错误，请稍后重试！", Toast.LENGTH_LONG).show();
							break;
						case "04":// 用户名或密码错误 
							Toast.makeText(ModifyPaswordActivity.this, "用户名或密码错误，请重试！", Toast.LENGTH_LONG).show();
							break;
						case "05":
							Toast.makeText(ModifyPaswordActivity.this, "未知错误，请稍后重试！", Toast.LENGTH_LONG).show();
							break;
						default:
							break;
						}
					}
				});
			} catch (Exception e) {
				// Any failure, whether in the request, the JSON parsing or a missing key, is
				// reported as a connection failure.
				e.printStackTrace();
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ModifyPaswordActivity.this, "连接服务器失败，请检查您的网络连接！", Toast.LENGTH_LONG).show();
					}
				});
			}

		}
	}

	// 跳到登录界面
	private void jumpToLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		// CLEAR_TOP closes the activities above an existing LoginActivity in the task. finish then
		// removes this screen as well.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		startActivity(intent);
		// 设置渐进渐出动画
		overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
		finish();
	}
}
