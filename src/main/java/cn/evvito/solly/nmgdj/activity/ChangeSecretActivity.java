/*
 * Lets the user pick one of five preset security questions and submit a new answer. Tapping the
 * question field opens a bottom popup whose items copy their text into that field. Submit then
 * checks that a question and an answer are present, maps the question text to a code from 401 to
 * 405, and starts ChangeSecretTask. That thread posts the phone from CT, the code, the answer and
 * a date-based key, and hands the server's result code back to the UI thread through handler. The
 * submitting flag blocks a second request while one is pending.
 */
package cn.evvito.solly.nmgdj.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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

import cn.evvito.solly.nmgdj.util.CT;
import cn.evvito.solly.nmgdj.util.DeviceInfo;
import cn.evvito.solly.nmgdj.util.HttpUtil;
import cn.evvito.solly.nmgdj.util.MD5;

import org.json.JSONObject;

public class ChangeSecretActivity extends BaseActivity {
    /**
     * Holds the chosen question text. The popup items fill it, and getQuestionCode reads it back
     * by exact text match.
     */
    private TextView secretQuestionView;
    private EditText secretAnswerInput;
    private LinearLayout submitButton;
    private LinearLayout backButton;
    private String secretAnswer;
    /**
     * Set by validateInput and read by ChangeSecretTask's thread. It is null when the question
     * text matches none of the five known strings.
     */
    private String questionCode;

    /**
     * Recomputed for each request from the current day only.
     */
    private String fkey;

    LoadingDialog loadingDialog;
    /**
     * Set on a valid submit. It is cleared as the first step of the result runnable, or
     * immediately in the catch block.
     */
    private boolean submitting = false;

    /**
     * Built with the activity on the main thread, so runnables posted from ChangeSecretTask touch
     * views on the UI thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to precede setContentView, since window features cannot be requested once content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_change_secret);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_color), 25);
        backButton = (LinearLayout) findViewById(R.id.ll_back);
        secretQuestionView = (TextView) findViewById(R.id.tv_secret);
        submitButton = (LinearLayout) findViewById(R.id.btn_submit);
        secretAnswerInput = (EditText) findViewById(R.id.et_secret_answer);
        loadingDialog = new LoadingDialog();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        secretQuestionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuestionPopup();
            }
        });
        //提交申请
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while a request is pending, or with no network according to DeviceInfo, is
                // dropped without feedback.
                if (submitting || !DeviceInfo.isNetworkAvailable(getApplicationContext())) {
                    return;
                }
                if (validateInput()) {
                    submitting = true;
                    FragmentManager fm = ChangeSecretActivity.this.getSupportFragmentManager();
                    // Shown before the thread starts so that the result or failure runnable has a
                    // dialog to dismiss.
                    loadingDialog.show(fm, "1");
                    new ChangeSecretTask().start();
                }
            }
        });

    }

    /**
     * Returns false with a toast when no question has been chosen or the answer is empty.
     * Otherwise it also stores the answer and the question code that ChangeSecretTask sends. The
     * answer is not trimmed, so a single space counts as filled in.
     */
    public boolean validateInput() {
        boolean validated = false;
        secretAnswer = secretAnswerInput.getText().toString();
        if (secretQuestionView.getText().toString().isEmpty()) {
            Toast.makeText(this, "\u5bc6\u4fdd\u95ee\u9898\u4e3a\u7a7a!", Toast.LENGTH_SHORT).show();
        } else if (secretAnswer.isEmpty()) {
            Toast.makeText(this, "\u5bc6\u4fdd\u95ee\u9898\u7b54\u6848\u4e3a\u7a7a!", Toast.LENGTH_SHORT).show();
        } else {
            validated = true;
            questionCode = getQuestionCode();
            Log.e("q_num", questionCode);
        }
        return validated;
    }

    /**
     * Compares the question text with five fixed strings in order and returns the code of the
     * first match. Codes follow the comparison order, so the first string gives 401 and the fifth
     * gives 405; text matching none of them returns null.
     */
    private String getQuestionCode() {
        String result = null;
        if (secretQuestionView.getText().equals("\u5bf9\u60a8\u5f71\u54cd\u6700\u5927\u7684\u4eba\u540d\u5b57\u662f\uff1f")) {
            result = "401";
        } else if (secretQuestionView.getText().equals("\u60a8\u7684\u51fa\u751f\u5730\u662f\u54ea\u91cc\uff1f")) {
            result = "402";
        } else if (secretQuestionView.getText().equals("\u60a8\u7236\u4eb2\u7684\u59d3\u540d\u662f\uff1f")) {
            result = "403";
        } else if (secretQuestionView.getText().equals("\u60a8\u6700\u559c\u6b22\u7684\u4e66\u53eb\u4ec0\u4e48\uff1f")) {
            result = "404";
        } else if (secretQuestionView.getText().equals("\u60a8\u7231\u4eba\u7684\u59d3\u540d\u662f\uff1f")) {
            result = "405";
        }
        return result;
    }

    /**
     * Builds a new popup on every call. The alpha change made here is undone by the dismiss
     * listener at the end, so every way of closing the popup restores full opacity.
     */
    private void showQuestionPopup() {

        //显示pop, 窗口透明度为0.7
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.7f;
        getWindow().setAttributes(params);

        //获取自定义布局文件pop_secret.xml的视图
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.pop_secret, null);
        // 创建PopupWindow实例,宽度占满,高度自适应
        final PopupWindow popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup receives key events, which lets the back key dismiss it.
        popupWindow.setFocusable(true);
        // 设置PopupWindow弹出窗体背景和动画效果
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // tv_secret serves only to supply the window token. Gravity.BOTTOM with zero offsets
        // places the popup at the bottom edge of the window.
        popupWindow.showAtLocation(findViewById(R.id.tv_secret), Gravity.BOTTOM, 0, 0);

        // Each of these five items copies its own text into secretQuestionView when tapped, and
        // getQuestionCode later maps that text back to a code.
        final TextView q401View = (TextView) popupView.findViewById(R.id.tv_q_401);
        final TextView q402View = (TextView) popupView.findViewById(R.id.tv_q_402);
        final TextView q403View = (TextView) popupView.findViewById(R.id.tv_q_403);
        final TextView q404View = (TextView) popupView.findViewById(R.id.tv_q_404);
        final TextView q405View = (TextView) popupView.findViewById(R.id.tv_q_405);

        LinearLayout closeLayout = (LinearLayout) popupView.findViewById(R.id.ll_close);
        //设置条目点击事件
        q401View.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                secretQuestionView.setText(q401View.getText().toString());
                popupWindow.dismiss();
            }
        });
        q402View.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                secretQuestionView.setText(q402View.getText().toString());
                popupWindow.dismiss();
            }
        });
        q403View.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                secretQuestionView.setText(q403View.getText().toString());
                popupWindow.dismiss();
            }
        });
        q404View.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                secretQuestionView.setText(q404View.getText().toString());
                popupWindow.dismiss();
            }
        });
        q405View.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                secretQuestionView.setText(q405View.getText().toString());
                popupWindow.dismiss();
            }
        });
        // Closing this way leaves the previously chosen question unchanged.
        closeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // 设置pop关闭监听，用于改变背景透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });

    }

    /**
     * Runs on a background thread and reads questionCode and secretAnswer, which validateInput
     * stored before start().
     */
    class ChangeSecretTask extends Thread {

        @Override
        public void run() {
            try {
                Map<String, String> params = new HashMap<String, String>();
                // The phone comes from CT rather than from an intent extra, and PWD is always sent
                // as an empty string.
                params.put("PHONE", CT.getUserPhone(getApplicationContext()));
                params.put("PWD", "");
                params.put("SECRETQ", questionCode);
                params.put("SECRETA", secretAnswer);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                // Derived only from the literal PHONE, the day in yyyyMMdd form and a fixed
                // suffix, so every request on a given day sends the same value.
                fkey = MD5.Encode("PHONE" + sdf.format(new Date()) + ",fh,");

                params.put("FKEY", fkey);
                String resultStr = HttpUtil.submitPostData(getResources().getString(
                        R.string.ams_url)
                        + getResources().getString(R.string.ams_change_secret),
                        params, "UTF-8");
                Log.e("resultStr", resultStr);
                JSONObject json = new JSONObject(resultStr);
                // If the result key is missing or the body is not JSON, this throws and the catch
                // block handles the failure.
                final String result = json.getString("result");
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // -1 marks an unrecognised code; the second switch has no case for it, so
                        // no toast is shown.
                        int resultNumber = -1;
                        // Cleared before the code is examined, so the button is usable again
                        // whatever the result.
                        submitting = false;

                        switch (result) {
                            case "00":
                                //修改失败
                                resultNumber = 0;
                                break;
                            case "01":
                                //修改成功
                                resultNumber = 1;
                                break;
                            case "02":
                                resultNumber = 2;
                                break;
                            case "03":
                                resultNumber = 3;
                                break;
                            case "04":
                                resultNumber = 4;
                                break;
                            case "05":
                                resultNumber = 5;
                                break;
                            default:
                                break;
                        }


                        // Codes 2 to 5 share one toast. Only 1 closes the screen, while 0 and the
                        // others leave the user here to try again.
                        switch (resultNumber) {
                            case 0:
                                loadingDialog.dismiss();
                                Toast.makeText(ChangeSecretActivity.this, "\u4fee\u6539\u5931\u8d25\uff01", Toast.LENGTH_LONG).show();
                                break;
                            case 1:
                                loadingDialog.dismiss();
                                Toast.makeText(ChangeSecretActivity.this, "\u4fee\u6539\u6210\u529f\uff01", Toast.LENGTH_LONG).show();
                                finish();
                                break;
                            case 2:
                                loadingDialog.dismiss();
                                Toast.makeText(ChangeSecretActivity.this, "\u672a\u77e5\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01", Toast.LENGTH_LONG).show();
                                break;
                            case 3:
                                loadingDialog.dismiss();
                                Toast.makeText(ChangeSecretActivity.this, "\u672a\u77e5\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01", Toast.LENGTH_LONG).show();
                                break;
                            case 4:
                                loadingDialog.dismiss();
                                Toast.makeText(ChangeSecretActivity.this, "\u672a\u77e5\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01", Toast.LENGTH_LONG).show();
                                break;
                            case 5:
                                loadingDialog.dismiss();
                                Toast.makeText(ChangeSecretActivity.this, "\u672a\u77e5\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01", Toast.LENGTH_LONG).show();
                                break;
                            default:
                                break;
                        }

                    }

                });

            } catch (Exception e) {
                // This runnable runs 6000 ms after the failure, so the loading dialog stays up
                // that long before the toast. submitting is cleared right away on this worker
                // thread below, not after the delay.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        Toast.makeText(ChangeSecretActivity.this,
                                "\u8fde\u63a5\u670d\u52a1\u5668\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8fde\u63a5\uff01", Toast.LENGTH_SHORT).show();
                    }

                }, 6000);
                e.printStackTrace();
                submitting = false;
            }
        }
    }
}
