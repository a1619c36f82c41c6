/*
 * Signs a user in with a phone number and password. The button handler calls checkForm, which
 * validates the two inputs and stores them in fields. It then starts PostFormThread, which posts
 * them to the login URL and parses the JSON reply. The thread sends every visible reaction back
 * through the handler: a toast, plus on success saving the user and moving to the home screen. The
 * Back and Register buttons simply replace this screen with another activity.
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

public class LoginActivity extends Activity implements View.OnClickListener {

    private LinearLayout mBack;
    private Button mLogin;
    private Button mRegist;
    private EditText mPhone;
    private EditText mPassword;
    private String userPhone;
    private String password;
    /**
     * Placeholders until a reply with result "01" overwrites them on the worker thread; only then
     * are they passed to CT.saveUserInfo.
     */
    private String userName = "未知姓名";
    private String userId = "未知姓名";

    /**
     * Holds the application context, which is set once in onCreate after the login check.
     */
    private Context context;
    /**
     * Holds the request key that the worker thread computes for each login attempt.
     */
    private String fkey;

    /**
     * Created on the UI thread when the activity is constructed, so Runnables posted from
     * PostFormThread run on that thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);

        // If a session already exists, the user sees a toast and the screen closes. finish() does
        // not return from onCreate, so the views below are still wired before the activity goes
        // away.
        boolean islogin = CT.isLogin(getApplicationContext());
        if (islogin) {
            Toast.makeText(getApplicationContext(), "请不要重复登录!",
                    Toast.LENGTH_SHORT).show();
            finish();
        }
        context = getApplicationContext();
        initview();
    }

    private void initview() {
        mBack = (LinearLayout) this.findViewById(R.id.ll_back);
        mBack.setOnClickListener(this);

        mLogin = (Button) this.findViewById(R.id.btn_login);
        mRegist = (Button) this.findViewById(R.id.btn_submit);

        mLogin.setOnClickListener(this);
        mRegist.setOnClickListener(this);

        mPhone = (EditText)this.findViewById(R.id.et_phone_number);
        mPassword = (EditText)this.findViewById(R.id.et_password);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.ll_back:
                finish();
                // The screen is finished before the target starts, so pressing back from Home does
                // not return here. The Register branch follows the same pattern with the same fade
                // animation.
                startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                break;
            case R.id.btn_login:
                // The form is checked only when CT reports a usable network. The thread starts
                // only when both checks pass, and any feedback from those checks comes from CT or
                // checkForm.
                if(CT.checkNetwork(getApplicationContext())){
                    if (checkForm()) {
                        new PostFormThread().start();
                    }
                }
                break;
            case R.id.btn_submit:
                finish();
                startActivity(new Intent(LoginActivity.this, RegistActivity.class));
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                break;
            default:break;
        }
    }
    /**
     * 检查表单是否输入合法
     *
     * @return 标志表单是否合法
     */
    public boolean checkForm() {
        // The phone is checked first, and the password only if the phone passed. At most one
        // message is shown per attempt, and result stays false unless both inputs pass.
        boolean result = false;
        String warnStr = "";
        // These fields are the only channel to PostFormThread, so they must be set here before the
        // thread starts.
        userPhone = mPhone.getText().toString();
        password = mPassword.getText().toString();
        if(userPhone.trim().length() == 0) {
            warnStr += "请填写手机号！";
        } else if (!Validator.isMobile(userPhone)) {
            warnStr += "手机号格式不正确！";
        }
        if(!warnStr.equals("")){
            Toast.makeText(this, warnStr, Toast.LENGTH_SHORT).show();
        }else{
            if(password.trim().length() == 0) {
                warnStr += "请填写密码！";
            } else if (!Validator.isPassword(password)) {
                warnStr += getString(R.string.password_format_error_warn);
            }
            if(!warnStr.equals("")){
                Toast.makeText(this, warnStr, Toast.LENGTH_SHORT).show();
            }else{
                result = true;
            }
        }
        return result;
    }

    /**
     * Does the network call off the UI thread. Any exception, whether a network failure, an
     * unparseable body or a missing "result" key, ends in the generic connection-failure toast.
     */
    class PostFormThread extends Thread{
        @Override
        public void run() {
            // 提交表单
            try {
                Map<String, String> params = new HashMap<String, String>();
                params.put("PHONE", userPhone);
                // The password is sent as its MD5 digest rather than as plain text.
                params.put("PASSWD", MD5.Encode(password));
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                String time = format.format(new Date());
                // The key is the MD5 of the literal text "PHONE", then today's date as eight
                // digits (yyyyMMdd), then ",fh,". It therefore changes once per day and not per
                // user.
                fkey = MD5.Encode("PHONE" + time + ",fh,");
                params.put("FKEY", fkey);
                String resultStr = HttpUtil.submitPostData(
                        LoginActivity.this.getResources().getString(R.string.ams_url)
                        + getResources().getString(R.string.ams_login_url), params, "UTF-8");
                Log.e("resultStr", resultStr);
                JSONObject jo = new JSONObject(resultStr);
                final String resultCode = jo.getString("result");
                // The user fields are filled before the post, so the UI Runnable reads them
                // already set.
                if(resultCode.equals("01")){
                    JSONObject pd = jo.getJSONObject("pd");
                    userName = pd.getString("NAME");
                    userId = pd.getString("USER_ID");
                }
                handler.post(new Runnable(){
                    @Override
                    public void run() {
                        String warnStr = "";
                        // Codes other than "00" to "05" match no case, so no message is shown and
                        // the screen stays as it is.
                        switch (resultCode) {
                            case "00"://连接服务器失败
                                warnStr = "连接服务器失败，请检查您的网络连接！";
                                Toast.makeText(LoginActivity.this, warnStr, Toast.LENGTH_LONG).show();
                                break;
                            case "01"://登录成功
                                warnStr = "登录成功！";
                                Toast.makeText(LoginActivity.this, warnStr, Toast.LENGTH_LONG).show();
                                CT.saveUserInfo(getApplicationContext(), userId, userName, userPhone);
                                Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                                // CLEAR_TOP removes any activities above an existing HomeActivity
                                // in the task, so the user lands on that instance instead of
                                // stacking a new one.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                                finish();
                                break;
                            case "02"://手机号或密码错误
                                warnStr = "手机号或密码错误，请重新登录！";
                                Toast.makeText(LoginActivity.this, warnStr, Toast.LENGTH_LONG).show();
                                break;
                            case "03"://未知错误
                                warnStr = "未知错误，请稍后重试！";
                                Toast.makeText(LoginActivity.this, warnStr, Toast.LENGTH_LONG).show();
                                break;
                            case "04"://用户名或密码错误
                                warnStr = "用户名或密码错误，请重新登录！";
                                Toast.makeText(LoginActivity.this, warnStr, Toast.LENGTH_LONG).show();
                                break;
                            case "05"://未知错误
                                warnStr = "未知错误，请稍后重试！";
                                Toast.makeText(LoginActivity.this, warnStr, Toast.LENGTH_LONG).show();
                                break;
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // Toasts must be shown from the UI thread, so the failure message is posted
                // through the handler instead of being shown here.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(LoginActivity.this, "连接服务器失败，请检查您的网络连接！", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }


}
