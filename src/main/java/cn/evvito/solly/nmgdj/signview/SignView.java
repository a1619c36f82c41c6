/*
 * Lays out a 7-column grid: the first row is the weekday header, and later rows hold the days
 * shifted by the weekday of the 1st. onDraw and onTouchEvent compute cell sizes the same way, from
 * getWidth, getHeight and rowCount, so drawing and hit testing line up. Today's date is read from
 * Calendar on every call rather than stored, and the adapter supplies each day's state.
 */
package cn.evvito.solly.nmgdj.signview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.evvito.solly.nmgdj.R;

import java.util.Calendar;

/**
 * 本月签到日历：星期表头和按星期排列的日期格。第i格是本月第i+1天，颜色按SignState区分：
 * 已签到为实心圆，漏签为灰色，今天未签到为圆圈，今天以后的日期为普通文字。点击今天未签到的格子
 * 触发OnTodayClickListener。
 */
public class SignView extends View {

    private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

    /**
     * getValue results are compared with the int that SignDay.getState returns.
     */
    public enum SignState {
        SIGNED(0), MISSED(1), TODAY(2);

        private int value;

        SignState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public interface OnTodayClickListener {
        void onTodayClick();
    }

    /**
     * Until setAdapter is called, only the header draws and touches go to the default handler.
     */
    private SignDayAdapter adapter;
    private OnTodayClickListener onTodayClickListener;
    /**
     * One Paint is shared by all drawing, so style and color are set again for each cell.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int themeColor;
    private int grayColor;
    private int textColor;

    public SignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        themeColor = getResources().getColor(R.color.theme_color);
        grayColor = getResources().getColor(R.color.gray_ccc);
        textColor = getResources().getColor(R.color.tab_text_color);
    }

    public void setAdapter(SignDayAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void setOnTodayClickListener(OnTodayClickListener onTodayClickListener) {
        this.onTodayClickListener = onTodayClickListener;
    }

    public int getDayOfMonthToday() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public void refresh() {
        invalidate();
    }

    /** 本月1号是星期几（星期日为0），即第一格前空出的格数 */
    private int firstDayOffset() {
        Calendar calendar = Calendar.getInstance();
        // If the 1st is a Wednesday, DAY_OF_WEEK is 4 and the offset is 3.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    private int rowCount() {
        int cells = firstDayOffset() + (adapter == null ? 0 : adapter.getCount());
        // Worked example: an offset of 3 plus 31 days is 34 cells, (34+6)/7 is 5 rows, and adding
        // the header row gives 6.
        return (cells + 6) / 7 + 1; // 加上表头一行
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellW = getWidth() / 7f;
        float cellH = getHeight() / (float) rowCount();
        // The radius is 40% of the smaller cell side, so the circle fits inside its cell.
        float radius = Math.min(cellW, cellH) * 0.4f;
        paint.setTextSize(cellH * 0.35f);
        // ascent is negative, so this shifts the baseline down by half the text height, which
        // centers the text on the y position.
        float textDy = -(paint.ascent() + paint.descent()) / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], cellW * (i + 0.5f), cellH / 2 + textDy, paint);
        }
        // The weekday header is drawn even when there is no adapter.
        if (adapter == null) {
            return;
        }
        int offset = firstDayOffset();
        int today = getDayOfMonthToday();
        for (int i = 0; i < adapter.getCount(); i++) {
            int cell = offset + i;
            float cx = cellW * (cell % 7 + 0.5f);
            // Adding 1.5 skips the header row and centers within the cell. With offset 3, day 8 is
            // cell 10, column 3, and cy = cellH*2.5.
            float cy = cellH * (cell / 7 + 1.5f);
            int state = adapter.getItem(i).getState();
            paint.setStyle(Paint.Style.FILL);
            // Days after today are drawn as plain text whatever their state, because this check
            // comes before the state checks.
            if (i + 1 > today) {
                paint.setColor(textColor);
            } else if (state == SignState.SIGNED.getValue()) {
                paint.setColor(themeColor);
                canvas.drawCircle(cx, cy, radius, paint);
                // White text shows on top of the filled circle.
                paint.setColor(0xFFFFFFFF);
            } else if (state == SignState.TODAY.getValue()) {
                paint.setColor(themeColor);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(cx, cy, radius, paint);
                // The style goes back to FILL so the day number is drawn solid inside the ring.
                paint.setStyle(Paint.Style.FILL);
            } else {
                // Any other state, including MISSED, is drawn in gray.
                paint.setColor(grayColor);
            }
            canvas.drawText(String.valueOf(i + 1), cx, cy + textDy, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || onTodayClickListener == null) {
            return super.onTouchEvent(event);
        }
        // Only ACTION_UP is acted on; the true returned below consumes ACTION_DOWN, which is what
        // lets ACTION_UP arrive.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int col = (int) (event.getX() / (getWidth() / 7f));
            // Subtracting 1 drops the header, so a tap on the header gives row -1 and is ignored.
            int row = (int) (event.getY() / (getHeight() / (float) rowCount())) - 1;
            // With offset 3, a tap at row 0, column 5 gives index 2, which is day 3.
            int index = row * 7 + col - firstDayOffset();
            int today = getDayOfMonthToday() - 1;
            // Both MISSED and TODAY states can fire the listener. The count check guards against
            // lists shorter than today's date.
            if (row >= 0 && index == today && today < adapter.getCount()
                    && adapter.getItem(today).getState() != SignState.SIGNED.getValue()) {
                onTodayClickListener.onTodayClick();
            }
        }
        // Every touch is consumed once an adapter and a listener are set, even when it is not on
        // today.
        return true;
    }
}
