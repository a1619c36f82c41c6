/* Stand-in for the BGASwipeBackLayout library (cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper):
 * swipe-back for one activity. Once the activity has set its content, the helper moves that content
 * onto a page that a rightward drag (from the left edge, or anywhere) pulls off the screen, with a
 * shadow along the page's left edge. Released past the threshold, the page slides out and the
 * delegate's c() is told (the activity then calls f() to finish); otherwise it slides back and b()
 * is told. The obfuscated member names are the callers'. */
package cn.bingoogolapple.swipebacklayout;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BGASwipeBackHelper {

    /** What the activity answers and is told. */
    public interface Delegate {
        /** Whether a swipe may start now. */
        boolean a();

        /** The page moved: 0 in place, 1 off the screen. */
        void onSwipeBackLayoutSlide(float progress);

        /** A swipe ended short of the threshold; the page is back in place. */
        void b();

        /** A swipe passed the threshold; the page has left the screen. */
        void c();
    }

    private final Activity activity;
    private final Delegate delegate;
    private boolean enabled = true;
    private boolean onlyLeftEdge = true;
    private boolean dimBehind = true;
    private Drawable shadow;
    private boolean showShadow = true;
    private boolean shadowFades = true;
    private float threshold = 0.3f;
    private SwipeBackLayout layout;

    /** May be made before the activity's onCreate: the page is put in place once onCreate is over. */
    public BGASwipeBackHelper(Activity activity, Delegate delegate) {
        this.activity = activity;
        this.delegate = delegate;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                attach();
            }
        });
    }

    /** Turns swipe-back on or off. */
    public void a(boolean enable) {
        enabled = enable;
    }

    /** True: only a drag that starts at the left edge swipes back; false: any rightward drag. */
    public void b(boolean onlyLeftEdge) {
        this.onlyLeftEdge = onlyLeftEdge;
    }

    /** Dims the uncovered strip behind the page, less the further the page has gone. */
    public void c(boolean dimBehind) {
        this.dimBehind = dimBehind;
    }

    /** The drawable of the shadow along the page's left edge. */
    public void a(int shadowResId) {
        shadow = activity.getResources().getDrawable(shadowResId);
    }

    /** Whether that shadow is drawn. */
    public void d(boolean showShadow) {
        this.showShadow = showShadow;
    }

    /** Whether the shadow fades as the page leaves. */
    public void e(boolean shadowFades) {
        this.shadowFades = shadowFades;
    }

    /** The share of the width the page must pass for a release to leave the activity. */
    public void a(float threshold) {
        this.threshold = threshold;
    }

    /** Whether a swipe is under way (dragged or still settling). */
    public boolean a() {
        return layout != null && layout.dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE;
    }

    /** Finishes the activity after a swipe has already taken its page away (no exit animation). */
    public void f() {
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

    /** Goes back without a swipe: finishes the activity, which slides out to the right. */
    public void e() {
        activity.finish();
        activity.overridePendingTransition(0, android.R.anim.slide_out_right);
    }

    private void attach() {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null || layout != null) {
            return;
        }
        layout = new SwipeBackLayout(activity);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            content.removeViewAt(0);
            layout.page.addView(child, params);
        }
        content.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private class SwipeBackLayout extends FrameLayout {
        final FrameLayout page;
        final ViewDragHelper dragHelper;
        private int pageLeft;
        private boolean moved;

        SwipeBackLayout(Context context) {
            super(context);
            page = new FrameLayout(context);
            // The page wears the window background, so it covers what lies behind it as it moves.
            TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            page.setBackgroundDrawable(a.getDrawable(0));
            a.recycle();
            addView(page, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
                @Override
                public boolean tryCaptureView(View child, int pointerId) {
                    return child == page && !onlyLeftEdge && swipeAllowed();
                }

                @Override
                public void onEdgeDragStarted(int edgeFlags, int pointerId) {
                    if (swipeAllowed()) {
                        dragHelper.captureChildView(page, pointerId);
                    }
                }

                @Override
                public int getViewHorizontalDragRange(View child) {
                    return getWidth();
                }

                @Override
                public int clampViewPositionHorizontal(View child, int left, int dx) {
                    return Math.min(Math.max(left, 0), getWidth());
                }

                @Override
                public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                    pageLeft = left;
                    moved = true;
                    delegate.onSwipeBackLayoutSlide(left / (float) getWidth());
                    invalidate();
                }

                @Override
                public void onViewReleased(View releasedChild, float xvel, float yvel) {
                    int target = releasedChild.getLeft() > threshold * getWidth() ? getWidth() : 0;
                    dragHelper.settleCapturedViewAt(target, 0);
                    invalidate();
                }

                @Override
                public void onViewDragStateChanged(int state) {
                    if (state != ViewDragHelper.STATE_IDLE || !moved) {
                        return;
                    }
                    moved = false;
                    if (pageLeft >= getWidth()) {
                        delegate.c();
                    } else {
                        delegate.b();
                    }
                }
            });
            dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        }

        private boolean swipeAllowed() {
            return enabled && delegate.a();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return swipeAllowed() && dragHelper.shouldInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (!swipeAllowed()) {
                return super.onTouchEvent(ev);
            }
            dragHelper.processTouchEvent(ev);
            return true;
        }

        @Override
        public void computeScroll() {
            if (dragHelper.continueSettling(true)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            page.offsetLeftAndRight(pageLeft - page.getLeft()); // a relayout keeps the page where the swipe left it
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            if (pageLeft <= 0) {
                return;
            }
            float remaining = 1 - pageLeft / (float) getWidth(); // 1 in place, 0 gone
            if (dimBehind) {
                canvas.save();
                canvas.clipRect(0, 0, pageLeft, getHeight());
                canvas.drawColor(Color.argb((int) (0x99 * remaining), 0, 0, 0));
                canvas.restore();
            }
            if (showShadow && shadow != null) {
                int width = shadow.getIntrinsicWidth() > 0 ? shadow.getIntrinsicWidth()
                        : (int) (10 * getResources().getDisplayMetrics().density);
                shadow.setBounds(pageLeft - width, 0, pageLeft, getHeight());
                shadow.setAlpha(shadowFades ? (int) (255 * remaining) : 255);
                shadow.draw(canvas);
            }
        }
    }
}
