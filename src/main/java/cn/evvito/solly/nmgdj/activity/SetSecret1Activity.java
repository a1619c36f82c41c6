/*
 * Collects a phone number, checks its format locally, then on a worker thread posts it with a
 * day-based key to a server endpoint and reads back that number's secret question. The reply's
 * "result" code is handled on the main thread through handler. Code "01" with a non-empty question
 * opens SetSecret2Activity and passes it the phone and the question code. Any other code either
 * shows a toast or closes the screen. The requesting flag is set on click and cleared once the
 * reply or failure is handled, so repeated taps start only one request; phone, question and
 * hasQuestion are written by the worker and read by the posted Runnable.
 */
package cn.evvito.solly.nmgdj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import statusbar.StatusBarUtil;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.new_activity.BaseActivity;
import cn.evvito.solly.nmgdj.widget.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import cn.evvito.solly.nmgdj.util.DeviceInfo;
import cn.evvito.solly.nmgdj.util.HttpUtil;
import cn.evvito.solly.nmgdj.util.MD5;
import cn.evvito.solly.nmgdj.util.Validator;

import org.json.JSONObject;

/**
 * 校验手机号，获取密保问题
 */
public class SetSecret1Activity extends BaseActivity {
	
	private EditText phoneInput;
	private Button nextButton;
	private LinearLayout backLayout; //返回按钮
	/**
	 * Created while the activity is constructed on the main thread, so Runnables posted here from
	 * the worker run on the UI thread.
	 */
	private Handler handler = new Handler();
	private Handler delayHandler = new Handler();
	private String requestKey;
	private String phone;
	private String question;
	/**
	 * True from the click that starts a request until that request's outcome is handled; it blocks
	 * a second concurrent request.
	 */
	private boolean requesting = false;
	/**
	 * Only updated when the reply is "01" and contains a SECRET_QUESTION key; otherwise it keeps
	 * its previous value, which starts as false.
	 */
	private boolean hasQuestion = false;
	LoadingDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; requesting a window feature after the content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set_secret1);

		StatusBarUtil.setColor(this, getResources()
				.getColor(R.color.theme_color), 25);

		// findViews must run first, because setListeners and the task use the views and
		// loadingDialog that it assigns.
		findViews();
		initData();
		setListeners();
	}
	
	private void setListeners() {
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Short-circuit order means the network check and validation run only when no
				// request is pending; validatePhone also stores the phone that the task sends.
				if (!requesting && DeviceInfo.isNetworkAvailable(getApplicationContext()) && validatePhone()) {
					requesting = true;
					FragmentManager fm = getSupportFragmentManager();
			    	loadingDialog.show(fm, "1");
			    	new SecretQuestionTask().start();
				}
			}		
		});
		
		backLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		
	}
	
	/**
	 * 校验手机号
	 */
	public boolean validatePhone() {
		// Returns false and shows one toast for blank input (for example "   " trims to length 0)
		// or for a number rejected by Validator.isMobile; the untrimmed text is kept in phone.
		String error = "";
		boolean validated = false;
		phone = phoneInput.getText().toString();
		// 输入合法性验证
		if (phone.trim().length() == 0) {
			error += "请填写手机号！";
		} else if (!Validator.isMobile(phone)) {
			error += "手机号格式不正确！";
		}
		if (!error.equals("")) {
			Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
			validated = false;
		} else {
			validated = true;
		}
		return validated;
	}
	
	class SecretQuestionTask extends Thread {
    	public void run() {
    		try {
    			String saltStr = "", fkeyStr = "";
    			Map<String, String> params = new HashMap<String, String>();

    			params.put("PHONE", phone);
    			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
    			// The key depends only on the literal "PHONE" and the current local date as eight
    			// digits (yyyyMMdd), so it changes daily and is the same for every number.
    			saltStr = "PHONE" + sdf.format(new Date()) + ",fh,";
    			fkeyStr = MD5.Encode(saltStr);
    			params.put("FKEY", fkeyStr);
    			requestKey = fkeyStr;

    			String url = getResources().getString(R.string.ams_url)
    				+ getResources().getString(R.string.ams_request_secret);
    			// This is a blocking network call, which is why it runs on this thread rather than
    			// the UI thread.
    			String resultStr = HttpUtil.submitPostData(url, params, "UTF-8");
    			Log.e("resultStr", resultStr);
    			final String result;
    			// Unparseable text or a missing "result" key throws here and leads to the catch
    			// branch.
    			JSONObject jsb = new JSONObject(resultStr);
    			result = jsb.getString("result");
				if (result.equals("01")) {
					JSONObject json = jsb.getJSONObject("pd");
					if (json.has("SECRET_QUESTION")) {
						if (!json.getString("SECRET_QUESTION").isEmpty()) {
							hasQuestion = true;
							question = json.getString("SECRET_QUESTION");
						} else {
							hasQuestion = false;
						}
					}
				}
    			// UI work is posted back to the main thread; the final result is captured for the
    			// Runnable.
    			handler.post(new Runnable() {
					public void run() {
						switch (result) {
						case "00":
							loadingDialog.dismiss();
							// "00" closes this screen; the toast still shows because it is created
							// from this activity's context.
							finish();
							Toast.makeText(SetSecret1Activity.this, "连接服务器失败，请稍后重试！", Toast.LENGTH_LONG).show();
							break;
						case "01":
							loadingDialog.dismiss();
							if (hasQuestion) {
								Bundle bundle = new Bundle();
								bundle.putString("phone", phone);
								bundle.putString("qnum", question);
								// SetSecret2Activity reads the keys "phone" and "qnum" in
								// loadExtras.
								startActivity(new Intent(SetSecret1Activity.this, SetSecret2Activity.class).putExtras(bundle));
								SetSecret1Activity.this.overridePendingTransition(R.anim.abc_fade_in,
										R.anim.abc_fade_out);
								finish();
							} else {
								Toast.makeText(SetSecret1Activity.this, "您尚未设置密保问题", Toast.LENGTH_LONG).show();
							}
							break;
						case "02":
							loadingDialog.dismiss();
							Toast.makeText(SetSecret1Activity.this, "手机号或密码错误，请重新登录！", Toast.LENGTH_LONG).show();
							break;
						case "03":
							loadingDialog.dismiss();
							Toast.makeText(SetSecret1Activity.this, "未知错误，请稍后重试！", Toast.LENGTH_LONG).show();
							break;
						case "04":
							loadingDialog.dismiss();
							Toast.makeText(SetSecret1Activity.this, "用户名或密码错误，请重新登录！", Toast.LENGTH_LONG).show();
							break;
						case "05":
							loadingDialog.dismiss();
							Toast.makeText(SetSecret1Activity.this, "未知错误，请稍后重试！", Toast.LENGTH_LONG).show();
							break;
						case "06":
							loadingDialog.dismiss();
							Toast.makeText(SetSecret1Activity.this, "您尚未设置密保问题", Toast.LENGTH_LONG).show();
							break;
						// Unlisted codes leave the loading dialog showing, but requesting is still
						// cleared below.
						default:
							break;
						}
						requesting = false;
					}
				});	
			} catch (Exception e) {
				handler.post(new Runnable() {
					public void run() {
						loadingDialog.dismiss();
						Toast.makeText(SetSecret1Activity.this, "连接服务器失败，请检查您的网络连接！", Toast.LENGTH_SHORT).show();
					}
				});
				e.printStackTrace();
				// This runs on the worker thread, so it can take effect before the posted dismiss
				// does.
				requesting = false;
			}
    	}
    }
	
	private void findViews() {
		phoneInput = (EditText) findViewById(R.id.et_phone_number);
		nextButton = (Button) findViewById(R.id.btn_next);
		backLayout = (LinearLayout) findViewById(R.id.ll_back);
		loadingDialog = new LoadingDialog();
	}
}
