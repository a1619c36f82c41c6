/*
 * Lets a user set a new password for the phone number passed in the launching intent. onCreate
 * binds the views, reads the phone extra and attaches listeners. A submit tap runs validateInput
 * on the UI thread, then ResetPasswordTask posts the encoded password from a background thread and
 * hands the server's result code back to the UI thread through handler. The submitting flag is set
 * before the task starts and cleared on every exit path, so taps cannot overlap requests. A result
 * of 01 sends the user on to LoginActivity.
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

public class ChangePwdActivity extends BaseActivity {

    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private LinearLayout submitButton;
    private LinearLayout backButton;

    /**
     * validateInput fills newPassword and confirmPassword; ResetPasswordTask's thread later reads
     * newPassword, so it must be set before that thread starts.
     */
    private String newPassword;
    private String confirmPassword;
    private String phone;
    /**
     * Rewritten on every request; its value depends only on the current day, not on the phone or
     * the password.
     */
    private String signKey;

    LoadingDialog loadingDialog;
    /**
     * True from a valid submit until the result runnable or the catch block clears it; the submit
     * listener returns early while it is set.
     */
    private boolean submitting = false;
    /**
     * Created along with the activity on the main thread, so runnables posted from the worker
     * thread run on the UI thread, where views and toasts may be touched.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_change_pwd);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_color), 25);
        // bindViews has to run before setListeners, which dereferences backButton and
        // submitButton.
        bindViews();
        loadPhone();
        setListeners();
    }

    private void loadPhone() {
        // getExtras() is dereferenced directly, so the launching intent must carry extras
        // containing the phone.
        if (phone == null) {
            phone = getIntent().getExtras().getString("phone");
        }
    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored silently while a request is in flight or when DeviceInfo
                // reports no network; neither case shows a message.
                if (submitting || !DeviceInfo.isNetworkAvailable(getApplicationContext())) {
                    return;
                }
                if (validateInput()) {
                    submitting = true;
                    FragmentManager fm = ChangePwdActivity.this.getSupportFragmentManager();
                    // The dialog is shown before the thread starts; the runnables for codes 00 to
                    // 05 and the failure runnable dismiss it on the UI thread.
                    loadingDialog.show(fm, "1");
                    new ResetPasswordTask().start();
                }
            }
        });
    }

    private void bindViews() {
        backButton = (LinearLayout) findViewById(R.id.ll_back);
        newPasswordInput = (EditText) findViewById(R.id.et_newpassword);
        confirmPasswordInput = (EditText) findViewById(R.id.et_confirm_password);
        submitButton = (LinearLayout) findViewById(R.id.btn_submit);
        loadingDialog = new LoadingDialog();
    }

    /**
     * Returns true only when both fields are non-empty, equal to each other, and accepted by
     * Validator.isPassword. Each failure shows one toast, and a mismatch or a bad format also
     * empties both fields so the user retypes them. For example, abc1 and abc2 fail the equality
     * check and both inputs are cleared.
     */
    public boolean validateInput() {

        boolean validated = false;
        newPassword = newPasswordInput.getText().toString();
        confirmPassword = confirmPasswordInput.getText().toString();
        if (newPassword.isEmpty()) {
            Toast.makeText(this, "\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a!", Toast.LENGTH_SHORT).show();
        } else if (confirmPassword.isEmpty()) {
            Toast.makeText(this, "\u786e\u8ba4\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
        } else if (!newPassword.equals(confirmPassword)) {
            Toast.makeText(this, "\u4e24\u6b21\u5bc6\u7801\u8f93\u5165\u4e0d\u4e00\u81f4", Toast.LENGTH_SHORT).show();
            newPasswordInput.setText("");
            confirmPasswordInput.setText("");
        } else if (!confirmPassword.equals(newPassword)) {
            Toast.makeText(this, "\u4e24\u6b21\u5bc6\u7801\u8f93\u5165\u4e0d\u4e00\u81f4", Toast.LENGTH_SHORT).show();
            newPasswordInput.setText("");
            confirmPasswordInput.setText("");
        } else
        // 校验密码格式
        if (Validator.isPassword(newPassword)) {
            validated = true;
        } else {
            Toast.makeText(this, getString(R.string.password_format_error_warn),
                    Toast.LENGTH_SHORT).show();
            newPasswordInput.setText("");
            confirmPasswordInput.setText("");
            return false;
        }
        return validated;
    }

    /**
     * Runs the request off the UI thread. It reads phone and newPassword, which were set on the UI
     * thread before start().
     */
    class ResetPasswordTask extends Thread {

        @Override
        public void run() {
            try {
                Map<String, String> params = new HashMap<String, String>();
                params.put("PHONE", phone);
                // The typed password is only ever sent after passing through MD5.Encode.
                params.put("newPWD", MD5.Encode(newPassword));
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                // The key hashes the literal text PHONE, the current day formatted as eight digits
                // in yyyyMMdd order, and a fixed suffix. It never includes the actual phone
                // number, so every request made on the same day carries the same key.
                signKey = MD5.Encode("PHONE" + sdf.format(new Date()) + ",fh,");
                params.put("FKEY", signKey);
                // The endpoint is the ams_url string resource followed by ams_update_pwd. The
                // response body is returned directly, so this thread waits for it.
                String resultStr = HttpUtil.submitPostData(getResources().getString(
                        R.string.ams_url)
                        + getResources().getString(R.string.ams_update_pwd),
                        params, "UTF-8");
                Log.e("resultStr", resultStr);
                // A non-JSON body or a missing result key throws, and control lands in the catch
                // block below.
                JSONObject json = new JSONObject(resultStr);
                final String result = json.getString("result");
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Each known code from 00 to 05 dismisses the dialog and shows its own
                        // toast. Code 00 also finishes this screen, and 01 leaves through
                        // goToLogin.
                        switch (result) {
                            case "00":
                                loadingDialog.dismiss();
                                finish();
                                Toast.makeText(ChangePwdActivity.this, "\u9a8c\u8bc1\u5931\u8d25\uff01", Toast.LENGTH_LONG).show();
                                break;
                            case "01":
                                //修改成功
                                loadingDialog.dismiss();
                                Toast.makeText(ChangePwdActivity.this, "\u4fee\u6539\u5bc6\u7801\u6210\u529f!", Toast.LENGTH_SHORT).show();
                                goToLogin();
                                break;
                            case "02":
                                loadingDialog.dismiss();
                                Toast.makeText(ChangePwdActivity.this, "\u7528\u6237\u4e0d\u5b58\u5728\uff01", Toast.LENGTH_LONG).show();
                                break;
                            case "03":
                                loadingDialog.dismiss();
                                Toast.makeText(ChangePwdActivity.this, "\u7f51\u7edc\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01", Toast.LENGTH_LONG).show();
                                break;
                            case "04":
                                loadingDialog.dismiss();
                                Toast.makeText(ChangePwdActivity.this, "\u7528\u6237\u540d\u6216\u5bc6\u7801\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55\uff01", Toast.LENGTH_LONG).show();
                                break;
                            case "05":
                                //未知错误
                                loadingDialog.dismiss();
                                Toast.makeText(ChangePwdActivity.this, "\u672a\u77e5\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01", Toast.LENGTH_LONG).show();
                                break;
                            default:
                                break;
                        }

                        // Cleared for every code, including unrecognised ones, so the submit
                        // button works again.
                        submitting = false;
                    }

                });

            } catch (Exception e) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        Toast.makeText(ChangePwdActivity.this,
                                "\u8fde\u63a5\u670d\u52a1\u5668\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8fde\u63a5\uff01", Toast.LENGTH_SHORT).show();
                    }

                });
                e.printStackTrace();
                submitting = false;
            }
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing LoginActivity in the task
     * instead of stacking a new one on top. The ischangeinfo extra is set to true for
     * LoginActivity to read. overridePendingTransition has to follow startActivity directly for
     * the fade to apply, and finish then removes this screen.
     */
    private void goToLogin() {
        Intent intent = new Intent(ChangePwdActivity.this, LoginActivity.class);
        intent.putExtra("ischangeinfo", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        this.overridePendingTransition(R.anim.abc_fade_in,
                R.anim.abc_fade_out);
        ChangePwdActivity.this.finish();
    }
}
