/*
 * Binds the view with id cl_closed on an IDCardConfirmActivity to its cl_closed method through a
 * debouncing click listener, and undoes that binding on unbind.
 */
package com.prisalin.ydbox.function.ocr;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prisalin.ydbox.R;

public class IDCardConfirmActivity_ViewBinding implements Unbinder {
  private IDCardConfirmActivity target;

  /**
   * Kept so unbind can remove the listener from the same view it was set on.
   */
  private View view7f0900cc;

  @UiThread
  public IDCardConfirmActivity_ViewBinding(IDCardConfirmActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IDCardConfirmActivity_ViewBinding(final IDCardConfirmActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cl_closed, "method 'cl_closed'");
    view7f0900cc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cl_closed(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0900cc.setOnClickListener(null);
    view7f0900cc = null;
  }
}
