/*
 * Shows the user's check-in calendar for the current month and lets them check in for today.
 * onCreate shows a progress bar, then posts the list request. If the reply carries a grade and a
 * score, initViews binds and sizes the views, and showSignInfo builds one SignDay per day of the
 * month for the calendar adapter. The button and a tap on today's cell both call submitSign, which
 * posts the check-in. On success it adds the awarded points to the shown score, opens a dialog,
 * and marks today's cell signed once that dialog is dismissed.
 */
package cn.evvito.solly.nmgdj.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatButton;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import statusbar.StatusBarUtil;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.model.SignSuccessModel;
import cn.evvito.solly.nmgdj.model.SignViewModel;
import cn.evvito.solly.nmgdj.new_activity.BaseActivity;
import cn.evvito.solly.nmgdj.signview.ScreenAdapter;
import cn.evvito.solly.nmgdj.signview.SignDayAdapter;
import cn.evvito.solly.nmgdj.signview.SignSuccessDialog;
import cn.evvito.solly.nmgdj.signview.SignDay;
import cn.evvito.solly.nmgdj.signview.SignView;

import com.google.gson.Gson;
import com.hedgehog.ratingbar.RatingBar;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;
import com.yolanda.nohttp.rest.Response;
import com.yolanda.nohttp.rest.SimpleResponseListener;

import dialog.LoadingDialog;

import event.SignEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import cn.evvito.solly.nmgdj.util.CT;
import org.greenrobot.eventbus.EventBus;

public class SignActivity extends BaseActivity {

    private SignView signCalendar;
    private TextView scoreText;
    private TextView yearText;
    private TextView monthText;

    private AppCompatButton signButton;
    /**
     * One entry per day of the current month; built by showSignInfo and later changed in place by
     * markTodaySigned, so it must exist before the success dialog is dismissed.
     */
    private List<SignDay> dayList;
    /**
     * One queue serves both the list and the check-in request and is stopped in onDestroy.
     */
    private RequestQueue requestQueue = NoHttp.newRequestQueue();
    /**
     * Day-of-month numbers as strings, taken from the list reply and compared against each
     * calendar cell.
     */
    private ArrayList<String> signedDays = new ArrayList<>();
    private LinearLayout contentLayout;
    private ProgressBar progressBar;
    private RatingBar ratingBar;
    private LinearLayout backLayout;
    private ImageView helpIcon;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        StatusBarUtil.setColor(SignActivity.this,getResources().getColor(R.color.theme_color),25);
        contentLayout = (LinearLayout) findViewById(R.id.activity_sign);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // The content stays hidden until a usable list reply arrives; on any other outcome the
        // progress bar is left showing.
        progressBar.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        helpIcon = (ImageView) findViewById(R.id.iv_help);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SignActivity.this,RuleDetailActivity.class));
            }
        });
        loadingDialog = new LoadingDialog(this);
        // Taps outside the dialog do not close it, so it stays up until the check-in callback
        // cancels it.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadSignList();
    }

    //加载签到信息
    private void loadSignList(){

        final String userUuid = CT.getUserInfo(this).get(getString(R.string.user_id_key));
        Request<String> request = NoHttp.createStringRequest(getString(R.string.ams_url) + "appsigncontroller/listSign", RequestMethod.POST);
        request.add("USER_ID", userUuid);
        request.add("FKEY", CT.getFKey("USER_ID"));
        // The what value is handed back to the listener, which does not read it.
        requestQueue.add(4, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String jsob = response.get().toString();
                if (!jsob.isEmpty()){
                    Gson gson = new Gson();
                    SignViewModel signViewModel = gson.fromJson(jsob,SignViewModel.class);
                    // Both the grade and the score must be present and non-empty; otherwise the
                    // views are never built and the progress bar stays.
                    if (signViewModel.getGRADE_NO()!=null&&!"".equals(signViewModel.getGRADE_NO())
                            &&!"".equals(signViewModel.getINTEGRAL_NUM())
                            &&signViewModel.getINTEGRAL_NUM()!=null) {
                        for (int i = 0;i<signViewModel.getDAY().size();i++){
                            signedDays.add(signViewModel.getDAY().get(i));
                        }
                        // initViews must run first, because it binds ratingBar, scoreText and
                        // signButton, which the next two calls use.
                        initViews();
                        // GRADE_NO is parsed as a whole number of stars, for example "3" gives
                        // three stars.
                        ratingBar.setStar(Integer.parseInt(signViewModel.getGRADE_NO()));
                        showSignInfo(signViewModel);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    @SuppressLint("RestrictedApi")
    private void initViews() {
        contentLayout.setVisibility(View.VISIBLE);
        scoreText = (TextView) findViewById(R.id.activity_main_tv_score);
        yearText = (TextView) findViewById(R.id.activity_main_tv_year);
        monthText = (TextView) findViewById(R.id.activity_main_tv_month);
        signCalendar = (SignView) findViewById(R.id.activity_main_cv);
        signButton = (AppCompatButton) findViewById(R.id.activity_main_btn_sign);
        ratingBar = (RatingBar) findViewById(R.id.ratingbar);
        progressBar.setVisibility(View.GONE);
        // The calendar and the button are null-checked before wiring, but the sizing code further
        // down uses the calendar without a check.
        if (signCalendar != null) {
            signCalendar.setOnTodayClickListener(todayClickListener);
        }
        if (signButton != null) {
            signButton.setSupportBackgroundTintList(getResources().getColorStateList(R.color.color_user_button_submit));
            signButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitSign();
                }
            });
        }

        ScreenAdapter screenAdapter = ScreenAdapter.getInstance();

        LinearLayout.LayoutParams tvScoreParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tvScoreParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Each size is a design value halved with integer division, so 80 / 2 passes 40 to the
        // scaling call.
        tvScoreParams.topMargin = screenAdapter.scaleH(80 / 2);
        scoreText.setLayoutParams(tvScoreParams);
        // The unit is raw pixels because the scaled value is already in pixels, not sp.
        scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenAdapter.scaleH(190 / 2));

        LinearLayout.LayoutParams dateParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        screenAdapter.scaleH(260 / 2));
        dateParams.topMargin = screenAdapter.scaleH(108 / 2);
        View llDate = findViewById(R.id.activity_main_ll_date);
        if (llDate != null) {
            llDate.setLayoutParams(dateParams);
        }

        LinearLayout.LayoutParams yearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        yearParams.gravity = Gravity.CENTER_VERTICAL;
        yearParams.leftMargin = screenAdapter.scaleW(86 / 2);
        yearText.setLayoutParams(yearParams);
        yearText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenAdapter.scaleH(86 / 2));

        LinearLayout.LayoutParams monthParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        monthParams.gravity = Gravity.CENTER_VERTICAL;
        monthParams.leftMargin = screenAdapter.scaleW(88 / 2);
        monthText.setLayoutParams(monthParams);
        monthText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenAdapter.scaleH(86 / 2));
        

        LinearLayout.LayoutParams calendarParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        screenAdapter.scaleH(1636 / 2));
        signCalendar.setLayoutParams(calendarParams);

        LinearLayout.LayoutParams signButtonParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        screenAdapter.scaleH(284 / 2));
        signButtonParams.topMargin = screenAdapter.scaleH(222 / 2);
        signButtonParams.leftMargin = signButtonParams.rightMargin = screenAdapter.scaleW(84 / 2);
        if (signButton != null) {
            signButton.setLayoutParams(signButtonParams);
            signButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenAdapter.scaleH(108 / 2));
        }
    }

    private void showSignInfo(SignViewModel signViewModel) {
        // Uses the device's current date, so the calendar always shows the month the device is in,
        // not a month from the reply.
        Calendar ca = Calendar.getInstance();//获取当前日期
        int year = ca.get(Calendar.YEAR);
        int month = ca.get(Calendar.MONTH);
        scoreText.setText(signViewModel.getINTEGRAL_NUM());
        yearText.setText(String.valueOf(year));
        // Calendar.MONTH counts from 0, so January reads index 0 of month_array.
        monthText.setText(getResources().getStringArray(R.array.month_array)[month]);

        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        //展示本月每一天的签到结果
        dayList = new ArrayList<>();
        // One cell per day of this month: cell i holds day i+1.
        for (int i = 0 ; i < ca.getActualMaximum(Calendar.DAY_OF_MONTH) ; i ++){
            SignDay signDay = new SignDay();
            for (int j = 0 ; j<signedDays.size() ; j++){
                // A cell is signed when any reply entry parses to its day number; duplicate
                // entries just set the same state again.
                if (Integer.parseInt(signedDays.get(j))==i+1){
                    signDay.setState(SignView.SignState.SIGNED.getValue());
                    signDay.setDay(i+1);
                    // If today is among the signed days, the button is disabled and relabelled so
                    // the user cannot check in twice.
                    if (day == Integer.parseInt(signedDays.get(j))){
                        signButton.setEnabled(false);
                        signButton.setText(R.string.have_signed);
                    }
                }
            }
            // A day and a state both reading 0 mean the loop above did not mark this cell. With
            // today being the 15th, cell 9 (day 10) becomes missed, cell 14 becomes today, and
            // cell 20 (day 21) is left unmarked.
            if (signDay.getDay() == 0&&signDay.getState()==0){
                if (day == i+1){
                    signDay.setState(SignView.SignState.TODAY.getValue());
                }else if (day > i+1){
                    signDay.setState(SignView.SignState.MISSED.getValue());
                }
            }
            dayList.add(signDay);
        }

        SignDayAdapter signDayAdapter = new SignDayAdapter(dayList);
        // The adapter receives the same dayList instance that markTodaySigned later edits before
        // calling refresh.
        signCalendar.setAdapter(signDayAdapter);
    }


    /**
     * 点击当天签到事件
     */
    private SignView.OnTodayClickListener todayClickListener = new SignView.OnTodayClickListener() {
        @Override
        public void onTodayClick() {
            submitSign();
        }
    };

    private void submitSign(){
        // The dialog is shown before posting and is cancelled in both callbacks.
        loadingDialog.show();
        final String userUuid = CT.getUserInfo(this).get(getString(R.string.user_id_key));
        Request<String> request = NoHttp.createStringRequest(getString(R.string.ams_url) + "appsigncontroller/addSign", RequestMethod.POST);
        request.add("USER_ID", userUuid);
        request.add("FKEY", CT.getFKey("USER_ID"));
        requestQueue.add(69, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String jsob = response.get().toString();
                Gson gson = new Gson();
                SignSuccessModel signSuccessModel = gson.fromJson(jsob,SignSuccessModel.class);
                // Cancelled before the result check, so the dialog closes on both the success and
                // the failure branch.
                loadingDialog.cancel();
                // Only a "success" result updates the button, the score and the dialog; any other
                // result says the check-in failed.
                if ("success".equals(signSuccessModel.getRESULT())){
                    signButton.setEnabled(false);
                    signButton.setText(R.string.have_signed);
                    // The new score is computed from the number currently shown. For example,
                    // "120" on screen and INTEGRALTJ_NUM "5" displays 125.
                    int oldIntegral = Integer.valueOf((String) scoreText.getText());
                    scoreText.setText(String.valueOf(oldIntegral+Integer.parseInt(signSuccessModel.getINTEGRALTJ_NUM())));
                    FragmentManager manager = getSupportFragmentManager();
                    SignSuccessDialog signSuccessDialog = SignSuccessDialog.newInstance(Integer.parseInt(signSuccessModel.getINTEGRALTJ_NUM()));
                    // Today's cell is marked signed only once the user dismisses the dialog, not
                    // when the reply arrives.
                    signSuccessDialog.setDismissListener(dialogDismissListener);
                    signSuccessDialog.show(manager,"SIGN");
                    // Tells other EventBus subscribers that a check-in has succeeded.
                    EventBus.getDefault().post(new SignEvent());
                } else {
                    Toast.makeText(SignActivity.this,"签到失败！",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // A network or server failure gets the same toast as a non-success result, and the
                // button stays enabled so the user can try again.
                super.onFailed(what, response);
                loadingDialog.cancel();
                Toast.makeText(SignActivity.this,"签到失败！",Toast.LENGTH_SHORT).show();
            }
        });
    }

    private SignSuccessDialog.OnSignDialogDismissListener dialogDismissListener = new SignSuccessDialog.OnSignDialogDismissListener() {
        @Override
        public void onDismiss() {
            // Updates the calendar after the dialog closes.
            markTodaySigned();
        }
    };

    private void markTodaySigned() {
        // Today's day of month is 1-based, so subtracting 1 gives the cell index.
        dayList.get(signCalendar.getDayOfMonthToday() - 1).setState(SignView.SignState.SIGNED.getValue());
        // Redraws the calendar so the changed state of the entry in dayList shows up.
        signCalendar.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any queued sign requests and ends the queue's threads when the activity is destroyed.
        requestQueue.stop();
    }
}
