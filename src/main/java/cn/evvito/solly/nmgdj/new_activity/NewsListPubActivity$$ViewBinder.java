/*
 * Binds the five view fields of a NewsListPubActivity by looking up each one by id in the given
 * source and casting it to the field's type. It then returns an unbinder that later nulls the same
 * five fields. bind must run before the activity touches any of these fields, and unbind may run
 * only once.
 */
package cn.evvito.solly.nmgdj.new_activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.evvito.solly.nmgdj.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class NewsListPubActivity$$ViewBinder<T extends cn.evvito.solly.nmgdj.new_activity.NewsListPubActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    ViewUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // If an id is absent from the source, findRequiredView throws an exception naming the field,
    // so binding stops at that view. castView throws in the same way if the view does not have the
    // field's type.
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.<ImageView>castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.title, "field 'tv_title'");
    target.tv_title = finder.<TextView>castView(view, R.id.title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mSmartRefreshLayout'");
    target.mSmartRefreshLayout = finder.<SmartRefreshLayout>castView(view, R.id.swipe_refresh_layout, "field 'mSmartRefreshLayout'");
    view = finder.findRequiredView(source, R.id.news_rv, "field 'mRecyclerView'");
    target.mRecyclerView = finder.<RecyclerView>castView(view, R.id.news_rv, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
    target.mProgressBar = finder.<ProgressBar>castView(view, R.id.progress_bar, "field 'mProgressBar'");
    return unbinder;
  }

  protected ViewUnbinder<T> createUnbinder(T target) {
    return new ViewUnbinder<T>(target);
  }

  protected static class ViewUnbinder<T extends cn.evvito.solly.nmgdj.new_activity.NewsListPubActivity> implements Unbinder {
    private T target;

    protected ViewUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call throws, because the first call clears target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    protected void clearFields(T target) {
      target.iv_back = null;
      target.tv_title = null;
      target.mSmartRefreshLayout = null;
      target.mRecyclerView = null;
      target.mProgressBar = null;
    }
  }
}
