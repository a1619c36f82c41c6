/* Stand-in for the handmark PullToRefresh library (com.handmark.pulltorefresh.library): a frame
 * around a scrollable view. A pull past the top (or, in Mode.BOTH, past the bottom) by at least 64dp
 * calls the listener's onPullDownToRefresh (onPullUpToRefresh) and shows the subclass's progress
 * until onRefreshComplete(). */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {
    /**
     * The library's Mode also has DISABLED, PULL_FROM_END and MANUAL_REFRESH_ONLY, which this stub
     * does not offer.
     */
    public enum Mode {
        PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final int touchSlop;
    private final int pullDistance;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private float downY;
    private int pulling; // 1: down from the top, -1: up from the bottom, 0: none

    protected PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
        super(context, attrs);
        this.refreshableView = refreshableView;
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The library starts a refresh once the pull passes the height of its header or footer
        // loading view, which it shows with pull and release labels; here the threshold is a fixed
        // 64dp and only a ProgressBar appears.
        pullDistance = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    /** True when the view shows its first row in full. */
    protected abstract boolean isReadyForPullStart();

    /** True when the view shows its last row in full. */
    protected abstract boolean isReadyForPullEnd();

    protected abstract void showRefreshing(boolean fromStart, boolean shown);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    /**
     * The library resets only while a refresh is running and scrolls the loading view back
     * smoothly; this stub hides both progress views at once on every call.
     */
    public final void onRefreshComplete() {
        refreshing = false;
        showRefreshing(true, false);
        showRefreshing(false, false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pull(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        pull(ev);
        return true;
    }

    private boolean pull(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pulling == 0 && !refreshing) {
                    if (dy > touchSlop && isReadyForPullStart()) {
                        pulling = 1;
                    } else if (dy < -touchSlop && mode == Mode.BOTH && isReadyForPullEnd()) {
                        pulling = -1;
                    }
                }
                if (pulling != 0) {
                    refreshableView.setTranslationY(Math.max(dy * pulling, 0) * pulling / 2);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling != 0) {
                    refreshableView.setTranslationY(0);
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && dy * pulling >= pullDistance) {
                        refreshing = true;
                        showRefreshing(pulling > 0, true);
                        if (listener != null) {
                            if (pulling > 0) {
                                listener.onPullDownToRefresh(this);
                            } else {
                                listener.onPullUpToRefresh(this);
                            }
                        }
                    }
                    pulling = 0;
                    return true;
                }
                break;
        }
        return pulling != 0;
    }
}
