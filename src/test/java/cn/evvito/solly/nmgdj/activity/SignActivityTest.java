/*
 * Tests the daily check-in screen: a points total, a star rating, a month header, a calendar of
 * SignDay cells, a check-in button and a help link. setUp registers a user on the stub server and
 * saves it as the logged-in user, so each screen loads that user's check-in record. The open
 * helper waits until the root layout is visible. The cells helper reads the private dayList by
 * reflection, and serverPoints asks the server directly for INTEGRAL_NUM. Expected cell states and
 * indices depend on today's day of the month, which is read when each test instance is created.
 */
package cn.evvito.solly.nmgdj.activity;

import static cn.evvito.solly.nmgdj.activity.ReadingHistoryActivityTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.TestServer;
import cn.evvito.solly.nmgdj.signview.SignDay;
import cn.evvito.solly.nmgdj.signview.SignView;
import cn.evvito.solly.nmgdj.util.CT;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {
    private StubServer server;
    private String userId;
    /**
     * Day of the month, from 1 upwards. The cell for day d sits at index d - 1 in dayList.
     */
    private final int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        userId = post("appuser/regist", "PHONE", "13900000011", "PASSWD", "x", "NAME", "signer")
                .getJSONObject("pd").getString("USER_ID");
        CT.saveUserInfo(RuntimeEnvironment.getApplication(), userId, "signer", "13900000011");
    }

    private SignActivity open() {
        final SignActivity activity = Robolectric.buildActivity(SignActivity.class).setup().get();
        // The tests read screen data right after this wait. They rely on the layout being visible
        // only once the check-in record has been applied.
        TestServer.waitFor(() -> activity.findViewById(R.id.activity_sign).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static String text(SignActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<SignDay> cells(SignActivity activity) {
        // Reads the private calendar list by reflection. Its states are compared with
        // SignView.SignState values.
        return ReflectionHelpers.getField(activity, "dayList");
    }

    private String serverPoints() throws Exception {
        return post("appsigncontroller/listSign", "USER_ID", userId).getString("INTEGRAL_NUM");
    }

    @Test
    public void showsPointsStarsMonthAndAllDaysOfTheMonth() {
        // Ten check-ins in an earlier month count toward the total. At 5 points each, they give
        // the expected 50.
        for (int d = 1; d <= 10; d++) {
            server.addSign(userId, String.format("2020-01-%02d", d));
        }
        // The extra check-in on the 1st is skipped when today is the 1st, because day 1 would then
        // be today's cell. That case expects 50 rather than 55 (11 × 5).
        if (today > 1) {
            server.addSign(userId, new SimpleDateFormat("yyyy-MM-01").format(new Date()));
        }
        SignActivity activity = open();

        assertEquals(today > 1 ? "55" : "50", text(activity, R.id.activity_main_tv_score));
        // The rating is expected to be 2 in both cases, with or without the extra check-in.
        assertEquals(2f, (Float) ReflectionHelpers.getField(activity.findViewById(R.id.ratingbar), "rating"), 0);
        Calendar now = Calendar.getInstance();
        assertEquals(String.valueOf(now.get(Calendar.YEAR)), text(activity, R.id.activity_main_tv_year));
        assertEquals(activity.getResources().getStringArray(R.array.month_array)[now.get(Calendar.MONTH)],
                text(activity, R.id.activity_main_tv_month));
        List<SignDay> cells = cells(activity);
        assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH), cells.size());
        // Expected states use today = 15 as an example. Index 0 is SIGNED (the extra check-in on
        // the 1st). Indices 1 to 13 are MISSED. Index 14 is TODAY. Indices 15 and up are SIGNED,
        // the same state value the screen gives future days.
        for (int i = 0; i < cells.size(); i++) {
            int state = i + 1 == today ? SignView.SignState.TODAY.getValue()
                    : i + 1 > today || i == 0 ? SignView.SignState.SIGNED.getValue() : SignView.SignState.MISSED.getValue();
            assertEquals("day " + (i + 1), state, cells.get(i).getState());
        }
        // Nothing is signed for today, so the button stays enabled.
        assertTrue(activity.findViewById(R.id.activity_main_btn_sign).isEnabled());
    }

    @Test
    public void checkingInByTheButtonAddsPointsAndShowsTheSuccessDialog() throws Exception {
        SignActivity activity = open();
        Button button = (Button) activity.findViewById(R.id.activity_main_btn_sign);
        button.performClick();
        // The success dialog is a fragment tagged SIGN. Its presence marks that the check-in reply
        // has been handled.
        TestServer.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("SIGN") != null);

        assertEquals("5", text(activity, R.id.activity_main_tv_score));
        assertEquals("已签到", button.getText().toString());
        assertFalse(button.isEnabled());
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SIGN");
        assertEquals("签到成功！积分 +5", ((TextView) dialog.getView()).getText().toString());
        // While the dialog is showing, today's cell stays TODAY. It becomes SIGNED only after
        // dismissal and a looper idle, so the cell update follows the dialog closing.
        assertEquals(SignView.SignState.TODAY.getValue(), cells(activity).get(today - 1).getState());
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SignView.SignState.SIGNED.getValue(), cells(activity).get(today - 1).getState());
        // One check-in from zero gives 5 points, both on the screen and on the server.
        assertEquals("5", serverPoints());
    }

    @Test
    public void tappingTodaysCellChecksIn() throws Exception {
        SignActivity activity = open();
        SignView calendar = (SignView) activity.findViewById(R.id.activity_main_cv);
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Cell index of today in the grid. DAY_OF_WEEK minus 1 is the column of the 1st, with
        // Sunday as 0. For example, a month starting on a Wednesday (DAY_OF_WEEK 4) with today =
        // 10 gives 3 + 9 = 12, which is column 5 of week row 1.
        int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + today - 1;
        // The test divides the view into the week rows, rounded up, plus one extra top row. An
        // offset of 3 with 31 days gives (3 + 31 + 6) / 7 = 5 week rows, so 6 rows in all.
        int rows = (first.get(Calendar.DAY_OF_WEEK) - 1 + cells(activity).size() + 6) / 7 + 1;
        float x = calendar.getWidth() / 7f * (cell % 7 + 0.5f);
        // The y coordinate adds 1.5 rows: one for the top row and 0.5 to hit the middle of the
        // cell's week row. The x coordinate hits the middle of the column.
        float y = calendar.getHeight() / (float) rows * (cell / 7 + 1.5f);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, are dispatched straight to the calendar
        // view as a tap.
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));

        TestServer.waitFor(() -> "5".equals(text(activity, R.id.activity_main_tv_score)));
        assertEquals("5", serverPoints());
    }

    @Test
    public void aSecondCheckInTheSameDayIsRefused() throws Exception {
        SignActivity activity = open();
        // The screen was loaded before this check-in, so it still shows today as open and the
        // button as enabled.
        server.addSign(userId, new SimpleDateFormat("yyyy-MM-dd").format(new Date())); // checked in elsewhere meanwhile
        activity.findViewById(R.id.activity_main_btn_sign).performClick();
        // Right after the tap, the latest dialog is the loading one. It closing marks the end of
        // the refused request.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        TestServer.waitFor(() -> !loading.isShowing());
        assertEquals("0", text(activity, R.id.activity_main_tv_score));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("SIGN"));
        assertEquals("签到失败！", ShadowToast.getTextOfLatestToast());
        // The server holds the 5 points from the check-in added directly, while the screen stays
        // at 0.
        assertEquals("5", serverPoints());

        // Reopening loads the server's record, so the button is disabled and today's cell is
        // SIGNED.
        SignActivity again = open();
        assertFalse(again.findViewById(R.id.activity_main_btn_sign).isEnabled());
        assertEquals("已签到", text(again, R.id.activity_main_btn_sign));
        assertEquals(SignView.SignState.SIGNED.getValue(), cells(again).get(today - 1).getState());
    }

    @Test
    public void closingTheScreenEndsItsRequestThreads() {
        ActivityController<SignActivity> screen = Robolectric.buildActivity(SignActivity.class).setup();
        // Reaches the executor inside the private requestQueue by reflection. Destroying the
        // screen must shut it down.
        ExecutorService workers = ReflectionHelpers.getField(ReflectionHelpers.getField(screen.get(), "requestQueue"), "executor");
        screen.pause().stop().destroy();
        assertTrue(workers.isShutdown());
    }

    @Test
    public void helpOpensTheRulesAndBackClosesThem() {
        SignActivity activity = open();
        activity.findViewById(R.id.iv_help).performClick();
        Intent rules = shadowOf(activity).getNextStartedActivity();
        assertEquals(RuleDetailActivity.class.getName(), rules.getComponent().getClassName());

        RuleDetailActivity detail = Robolectric.buildActivity(RuleDetailActivity.class, rules).setup().get();
        assertTrue(((TextView) detail.findViewById(R.id.tv_rule)).getText().toString().contains("签到"));
        detail.findViewById(R.id.iv_back).performClick();
        assertTrue(detail.isFinishing());
    }
}
