/*
 * Binds four view fields of a VideoListGridActivity (back image, view pager, title text and header
 * image) by id from the source and returns an unbinder that clears them again. Each lookup throws,
 * naming its field, when the id is missing or the view has another type. So bind either sets all
 * four fields or stops at the first bad one.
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

public class VideoListGridActivity$$ViewBinder<T extends cn.evvito.solly.nmgdj.new_activity.VideoListGridActivity> implements ViewBinder<T> {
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
    view = finder.findRequiredView(source, R.id.iv_img_header, "field 'iv_header'");
    // The header field is bound from the id iv_img_header, whose name differs from the field name
    // iv_header.
    target.iv_header = finder.<ImageView>castView(view, R.id.iv_img_header, "field 'iv_header'");
    return unbinder;
  }

  protected ViewUnbinder<T> createUnbinder(T target) {
    return new ViewUnbinder<T>(target);
  }

  protected static class ViewUnbinder<T extends cn.evvito.solly.nmgdj.new_activity.VideoListGridActivity> implements Unbinder {
    private T target;

    protected ViewUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A repeat unbind throws, because the first call set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    protected void clearFields(T target) {
      target.iv_back = null;
      target.mViewPager = null;
      target.tv_title = null;
      target.iv_header = null;
    }
  }
}
