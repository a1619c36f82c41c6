/* Stand-in for the handmark PullToRefresh library's PullToRefreshListView: a ListView whose first row
 * is a header of its own (so the caller's item positions start at 1) showing the progress of a
 * pull-down refresh, and whose footer shows the progress of a pull-up. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    private final ProgressBar headerProgress;
    private final ProgressBar footerProgress;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs, new ListView(context));
        headerProgress = new ProgressBar(context);
        footerProgress = new ProgressBar(context);
        getRefreshableView().addHeaderView(wrap(headerProgress), null, false);
        getRefreshableView().addFooterView(wrap(footerProgress), null, false);
    }

    private View wrap(ProgressBar progress) {
        progress.setVisibility(GONE);
        FrameLayout row = new FrameLayout(getContext());
        row.addView(progress, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return row;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        return list.getChildCount() == 0
                || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        int count = list.getChildCount();
        return count == 0 || (list.getLastVisiblePosition() == list.getCount() - 1
                && list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom());
    }

    @Override
    protected void showRefreshing(boolean fromStart, boolean shown) {
        (fromStart ? headerProgress : footerProgress).setVisibility(shown ? VISIBLE : GONE);
    }
}
