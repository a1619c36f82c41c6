/* Stand-in for the ActionBar-PullToRefresh library (uk.co.senab.actionbarpulltorefresh.library):
 * a FrameLayout around a ListView/ScrollView. Pulling a child down while it is scrolled to its top
 * calls the listener's onRefreshStarted once and shows a plain progress bar at the top until
 * setRefreshComplete(). */
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class PullToRefreshLayout extends FrameLayout {
    private static final int PULL_DISTANCE_DP = 64;

    private final ProgressBar indicator;
    private final int touchSlop;
    private final int pullDistance;
    private boolean allChildrenArePullable;
    private OnRefreshListener listener;
    private boolean refreshing;
    private View pulledView; // 按下时手指所在的子控件
    private float downY;
    private boolean dragging;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = (int) (PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density);
        indicator = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        indicator.setIndeterminate(true);
        indicator.setVisibility(GONE);
    }

    void setup(boolean allChildrenArePullable, OnRefreshListener listener) {
        this.allChildrenArePullable = allChildrenArePullable;
        this.listener = listener;
    }

    /** Ends the refresh: hides the indicator and lets the next pull start a new one. */
    public void setRefreshComplete() {
        refreshing = false;
        indicator.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A down that no child took still starts tracking, so a pull on empty space works too.
        return track(ev) || (ev.getActionMasked() == MotionEvent.ACTION_DOWN && pulledView != null);
    }

    /** Returns true while a pull is in progress (the layout then takes the touch stream). */
    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downY = ev.getY();
            dragging = false;
            pulledView = refreshing ? null : pullableChildAt(ev.getX(), ev.getY());
            break;
        case MotionEvent.ACTION_MOVE:
            if (pulledView == null) {
                break;
            }
            float dy = ev.getY() - downY;
            if (!dragging && dy > touchSlop && !pulledView.canScrollVertically(-1)) {
                dragging = true;
            }
            if (dragging && dy >= pullDistance) {
                View view = pulledView;
                pulledView = null;
                startRefresh(view);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            pulledView = null;
            dragging = false;
            break;
        }
        return dragging;
    }

    private void startRefresh(View view) {
        refreshing = true;
        if (indicator.getParent() == null) {
            addView(indicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        indicator.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onRefreshStarted(view);
        }
    }

    private View pullableChildAt(float x, float y) {
        if (!allChildrenArePullable) {
            return null;
        }
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != indicator && child.getVisibility() == VISIBLE
                    && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }
}
