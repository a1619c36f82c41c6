/*
 * Binds the required iv_back view into a GZHActivity and returns an unbinder that sets that field
 * back to null. bind looks the view up by id, failing if it is absent, and casts it into the
 * field. unbind can run only once, because a second call finds target null and throws.
 */
package cn.evvito.solly.nmgdj.new_activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.evvito.solly.nmgdj.R;

public class GZHActivity$$ViewBinder<T extends GZHActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    ViewUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    return unbinder;
  }

  /**
   * Subclasses can override this to return their own unbinder.
   */
  protected ViewUnbinder<T> createUnbinder(T target) {
    return new ViewUnbinder<>(target);
  }

  protected static class ViewUnbinder<T extends GZHActivity> implements Unbinder {
    private T target;

    protected ViewUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }

    protected void clearFields(T target) {
      target.iv_back = null;
    }
  }
}
