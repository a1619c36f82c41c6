/*
 * Shows the secret question chosen by the code that SetSecret1Activity passes in and collects the
 * user's answer. On a worker thread it posts the phone, the question code, the answer and a
 * day-based key to a verification endpoint. The reply code is dispatched on the main thread: "01"
 * opens ChangePwdActivity with the phone and closes this screen, "04" clears the answer for
 * another try, and other codes show toasts. As in the first step, the requesting flag prevents
 * overlapping submissions. loadExtras must run after findViews because it writes into
 * questionText.
 */
package cn.evvito.solly.nmgdj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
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

import org.json.JSONObject;

/**
 * 校验密保问题
 */
public class SetSecret2Activity extends BaseActivity {

	private TextView questionText;
	private EditText answerInput;
	private LinearLayout submitLayout;
	private LinearLayout backLayout; //返回按钮
	private Map<String, String> params = new HashMap<String, String>();
	private boolean requesting = false;
	private Handler handler = new Handler();
	/**
	 * Holds the "qnum" extra; it is shown to the user through loadExtras and sent back to the
	 * server as SECRETQ.
	 */
	private String questionCode;
	private String requestKey;
	private String phone;
	private String answer;
	LoadingDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_set_secret2);

		StatusBarUtil.setColor(this, getResources()
				.getColor(R.color.theme_color), 25);

		findViews();
		loadExtras();
		setListeners();
	}
	
	private void loadExtras() {
		// The Intent must carry extras, since getExtras() is dereferenced directly;
		// SetSecret1Activity supplies both "phone" and "qnum".
		questionCode = getIntent().getExtras().getString("qnum");
		phone = getIntent().getExtras().getString("phone");
		// Only codes "401" to "405" map to a question string; any other value, or null, leaves
		// questionText as the layout set it.
		if (questionCode != null) {
			if ("401".equals(questionCode)) {
				questionText.setText(R.string.q401);
			} else if ("402".equals(questionCode)) {
				questionText.setText(R.string.q402);
			} else if ("403".equals(questionCode)) {
				questionText.setText(R.string.q403);
			} else if ("404".equals(questionCode)) {
				questionText.setText(R.string.q404);
			} else if ("405".equals(questionCode)) {
				questionText.setText(R.string.q405);
			}
		}
	}
	
	private void setListeners() {
		backLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		submitLayout.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Same guard as the first step: a request starts only when none is pending, the
				// network is available and the input passes validateInput.
				if (!requesting && DeviceInfo.isNetworkAvailable(getApplicationContext()) && validateInput()) {
					requesting = true;
					FragmentManager fm = getSupportFragmentManager();
			    	loadingDialog.show(fm, "1");
					new SecretVerifyTask().start();
				}				
			}
		});
	}
	
	private void findViews() {
		backLayout = (LinearLayout) findViewById(R.id.ll_back);
		questionText = (TextView) findViewById(R.id.tv_secret);
		answerInput = (EditText) findViewById(R.id.et_secret_answer);
		submitLayout = (LinearLayout) findViewById(R.id.btn_submit);
		loadingDialog = new LoadingDialog();
	}
	
	public boolean validateInput() {
		boolean validated = false;
		String error = "";
		
		answer = answerInput.getText().toString();
		// Blocks submission when loadExtras left the question view empty, for example for an
		// unmapped code.
		if (questionText.getText().toString().isEmpty()) {
			error = "密保问题为空!";
		} else if (answer.isEmpty()) {
			error = "密保问题答案为空!";
		} else {
			validated = true;
		}
		if (!error.equals("")) {
			Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
		}
		return validated;
	}
	
	class SecretVerifyTask extends Thread {
		public void run() {
    		try {
    			String salt = "", fkey = "";
    			// A fresh local map is built for each request and shadows the params field.
    			Map<String, String> params = new HashMap<String, String>();

    			params.put("PHONE", phone);
    			params.put("SECRETQ", questionCode);
    			params.put("SECRETA", answer);
    			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
    			// Same day-based key as in SetSecret1Activity: the literal "PHONE", the yyyyMMdd
    			// date and ",fh,", hashed with MD5.Encode.
    			salt = "PHONE" + sdf.format(new Date()) + ",fh,";
    			fkey = MD5.Encode(salt);
    			params.put("FKEY", fkey);
    			requestKey = fkey;

    			String url = getResources().getString(R.string.ams_url)
    				+ getResources().getString(R.string.ams_verification_secret);
    			// Blocking network call, kept off the UI thread.
    			String resultStr = HttpUtil.submitPostData(url, params, "UTF-8");
    			Log.e("resultStr", resultStr);
    			final String result;
    			JSONObject jsb = new JSONObject(resultStr);
    			// Unparseable text or a missing "result" key throws and is handled in the catch
    			// branch.
    			result = jsb.getString("result");

    			handler.post(new Runnable() {
					public void run() {
						switch (result) {
						case "00":
							loadingDialog.dismiss();
							// "00" closes this screen after showing the failure toast.
							finish();
							Toast.makeText(SetSecret2Activity.this, "验证失败！", Toast.LENGTH_LONG).show();
							break;
						case "01":
							loadingDialog.dismiss();
							Bundle bundle = new Bundle();
							bundle.putString("phone", phone);
							// ChangePwdActivity receives only the phone; the verified answer is
							// not passed on.
							Intent intent = new Intent(SetSecret2Activity.this, ChangePwdActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
							SetSecret2Activity.this.overridePendingTransition(R.anim.abc_fade_in,
									R.anim.abc_fade_out);
							finish();
							Toast.makeText(SetSecret2Activity.this, "密保验证成功!", Toast.LENGTH_SHORT).show();
							finish();
							break;
						case "02":
							loadingDialog.dismiss();
							Toast.makeText(SetSecret2Activity.this, "验证失败！", Toast.LENGTH_LONG).show();
							break;
						case "03":
							loadingDialog.dismiss();
							Toast.makeText(SetSecret2Activity.this, "未知错误，请稍后重试！", Toast.LENGTH_LONG).show();
							break;
						case "04":
							loadingDialog.dismiss();
							Toast.makeText(SetSecret2Activity.this, "密保校验失败,请重新输入！", Toast.LENGTH_LONG).show();
							// On "04" the answer field is cleared so the user can type a new
							// answer for the same question.
							answerInput.setText("");
							break;
						case "05":
							loadingDialog.dismiss();
							Toast.makeText(SetSecret2Activity.this, "未知错误，请稍后重试！", Toast.LENGTH_LONG).show();
							break;
						// Unknown codes leave the loading dialog showing, though requesting is
						// still reset.
						default:
							break;
						}
						requesting = false;
					}
				});	
			} catch (Exception e) {
				// Network errors, HTTP helper errors and JSON errors all end up here with the same
				// connection-failure toast.
				handler.post(new Runnable() {
					public void run() {
						loadingDialog.dismiss();
						Toast.makeText(SetSecret2Activity.this, "连接服务器失败，请检查您的网络连接！",
								Toast.LENGTH_SHORT).show();
					}
				});
				e.printStackTrace();
				// Reset on the worker thread, which can happen before the posted dismiss runs.
				requesting = false;
			}
    	}
	}
}
