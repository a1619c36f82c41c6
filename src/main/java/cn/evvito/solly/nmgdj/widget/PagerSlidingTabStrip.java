/*
 * Builds one TextView per pager page inside a horizontal LinearLayout and draws the indicator and
 * dividers itself in onDraw. setViewPager must come after the pager has its adapter; it rebuilds
 * the tabs and starts listening. The inner PageListener copies the pager's position and scroll
 * fraction into currentPosition and currentPositionOffset, scrolls the strip and invalidates.
 * onDraw reads those two fields to place the indicator, while page selection recolors the titles.
 */
package cn.evvito.solly.nmgdj.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tab titles for a ViewPager (titles from the adapter's getPageTitle). A tap selects that
 * page; a line under the current tab follows the pager, and thin dividers separate the tabs. The
 * strip adds its own page listener, so listeners the caller sets on the pager keep working.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Sole child of the scroll view; its child at index i is the tab of page i, which onDraw and
     * the listener rely on.
     */
    private LinearLayout tabsContainer;
    private ViewPager pager;
    private Paint paint = new Paint();

    private int textColor = 0xFF666666;
    private int selectedTextColor = 0xFF000000;
    private int dividerColor = 0x1A000000;
    private int indicatorColor = 0xFF666666;

    private int indicatorHeight;
    private int dividerPadding;
    private int tabPadding;

    /**
     * Page at the left of the current scroll and the fraction, 0 to 1, moved toward the next page;
     * both are written by onPageScrolled.
     */
    private int currentPosition;
    private float currentPositionOffset;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab row to the strip's width when the tabs are narrower, so their equal
        // weights share the spare space.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this the indicator and dividers would never
        // appear.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = dp(3);
        dividerPadding = dp(12);
        tabPadding = dp(16);
    }

    /**
     * Converts dp to pixels and truncates; at density 2.0, dp(3) gives 6.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new PageListener());
        tabsContainer.removeAllViews();
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            // Weight 1 with wrap-content width splits the leftover width evenly on top of each
            // title's own width.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT, 1f));
        }
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(pager != null && i == pager.getCurrentItem() ? selectedTextColor : textColor);
        }
        invalidate();
    }

    /**
     * Each color setter resolves the resource and applies it at once: title colors through
     * updateTabStyles, drawn colors by invalidating.
     */
    public void setTextColorResource(int resId) {
        textColor = getResources().getColor(resId);
        updateTabStyles();
    }

    public void setSelectedTextColorResource(int resId) {
        selectedTextColor = getResources().getColor(resId);
        updateTabStyles();
    }

    public void setDividerColorResource(int resId) {
        dividerColor = getResources().getColor(resId);
        invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        indicatorColor = getResources().getColor(resId);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        // With no tabs there is nothing to draw, and getChildAt below would return null.
        if (isInEditMode() || count == 0) {
            return;
        }
        int height = getHeight();
        // 指示线：当前页与下一页之间按滑动比例插值
        View current = tabsContainer.getChildAt(currentPosition);
        float left = current.getLeft();
        float right = current.getRight();
        // Example: current tab from 0 to 100, next tab from 100 to 250, offset 0.5 gives an
        // indicator from 50 to 175.
        if (currentPositionOffset > 0f && currentPosition < count - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left += currentPositionOffset * (next.getLeft() - left);
            right += currentPositionOffset * (next.getRight() - right);
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);
        // 分隔线
        paint.setColor(dividerColor);
        for (int i = 0; i < count - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            // A 1-pixel line on each tab's right edge except the last, inset dividerPadding from
            // top and bottom.
            canvas.drawRect(tab.getRight(), dividerPadding, tab.getRight() + 1, height - dividerPadding, paint);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Positions without a tab are ignored, so getChildAt below does not return null.
            if (position >= tabsContainer.getChildCount()) {
                return;
            }
            currentPosition = position;
            currentPositionOffset = positionOffset;
            // 让当前标签保持可见
            View tab = tabsContainer.getChildAt(position);
            // Scrolls so the point that fraction across the current tab sits tabPadding from the
            // left edge; left 300, width 120, offset 0.5 and tabPadding 48 give scrollTo(312),
            // which HorizontalScrollView clamps to its scroll range.
            scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - tabPadding, 0);
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            // Only the title colors change here; the indicator moves through onPageScrolled.
            updateTabStyles();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
