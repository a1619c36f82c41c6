/* Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh.layout.SmartRefreshLayout):
 * a FrameLayout around one content view (e.g. a RecyclerView). Pulling the content down while it
 * is scrolled to its top drags it down over a spinning header; released far enough, it stays open
 * and the listener's onRefresh runs until n() closes it. The obfuscated member names are the
 * callers': a(listener) sets the listener, n() finishes the refresh. */
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import refreshapi.RefreshLayout;
import refreshlistener.RefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int TRIGGER_DP = 64;

    private final ProgressBar header;
    private final int touchSlop;
    private final int triggerDistance;
    private RefreshListener listener;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (TRIGGER_DP * context.getResources().getDisplayMetrics().density);
        header = new ProgressBar(context);
        header.setVisibility(INVISIBLE);
        addView(header, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    /** Sets the listener that a pull-down refresh calls. */
    public void a(RefreshListener listener) {
        this.listener = listener;
    }

    /** Finishes the refresh: the content slides back up and the header hides. */
    public void n() {
        refreshing = false;
        animateTo(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A down that no child took still starts tracking, so a pull on empty space works too.
        return track(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
    }

    /** Returns true while a pull is in progress (the layout then takes the touch stream). */
    private boolean track(MotionEvent ev) {
        View content = content();
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downY = ev.getY();
            dragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (dragging) {
                setOffset(Math.max(0, (ev.getY() - downY) / 2));
            } else if (!refreshing && content != null && ev.getY() - downY > touchSlop
                    && !content.canScrollVertically(-1)) {
                dragging = true;
                downY = ev.getY();
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (dragging) {
                dragging = false;
                if (content != null && content.getTranslationY() >= triggerDistance) {
                    refreshing = true;
                    animateTo(triggerDistance);
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                } else {
                    animateTo(0);
                }
                return true;
            }
            break;
        }
        return dragging;
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private void setOffset(float offset) {
        View content = content();
        if (content != null) {
            content.setTranslationY(offset);
        }
        header.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        header.setTranslationY((offset - header.getHeight()) / 2);
    }

    private void animateTo(float offset) {
        View content = content();
        if (animator != null) {
            animator.cancel();
        }
        if (content == null) {
            return;
        }
        animator = ValueAnimator.ofFloat(content.getTranslationY(), offset);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
