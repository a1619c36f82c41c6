/*
 * Looks up the view with id viewpager in the source, casts it to ViewPager and stores it in the
 * activity's mViewPager. It returns an unbinder that nulls that field. Binding throws if the id is
 * missing or the view is not a ViewPager.
 */
package cn.evvito.solly.nmgdj.new_activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.evvito.solly.nmgdj.R;

public class UserActivity$$ViewBinder<T extends cn.evvito.solly.nmgdj.new_activity.UserActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    ViewUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = finder.<ViewPager>castView(view, R.id.viewpager, "field 'mViewPager'");
    return unbinder;
  }

  protected ViewUnbinder<T> createUnbinder(T target) {
    return new ViewUnbinder<T>(target);
  }

  protected static class ViewUnbinder<T extends cn.evvito.solly.nmgdj.new_activity.UserActivity> implements Unbinder {
    private T target;

    protected ViewUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // unbind works only once: target is dropped after the field is cleared, so a repeat call
      // throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    protected void clearFields(T target) {
      target.mViewPager = null;
    }
  }
}
