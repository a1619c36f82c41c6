/*
 * Fills the three view fields of a VideoListActivity (back image, view pager and title text) from
 * the source by id, casting each to its field type. It returns an unbinder that nulls the same
 * three fields. A missing id or a view of the wrong type makes bind throw at that field, and the
 * message names the field.
 */
package cn.evvito.solly.nmgdj.new_activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.evvito.solly.nmgdj.R;

public class VideoListActivity$$ViewBinder<T extends cn.evvito.solly.nmgdj.new_activity.VideoListActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    ViewUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.<ImageView>castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.mViewPager = finder.<ViewPager>castView(view, R.id.view_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.title, "field 'tv_title'");
    target.tv_title = finder.<TextView>castView(view, R.id.title, "field 'tv_title'");
    return unbinder;
  }

  protected ViewUnbinder<T> createUnbinder(T target) {
    return new ViewUnbinder<T>(target);
  }

  protected static class ViewUnbinder<T extends cn.evvito.solly.nmgdj.new_activity.VideoListActivity> implements Unbinder {
    private T target;

    protected ViewUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Guards against a second unbind: after the first call target is null, so clearFields is not
      // reached again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    protected void clearFields(T target) {
      target.iv_back = null;
      target.mViewPager = null;
      target.tv_title = null;
    }
  }
}
