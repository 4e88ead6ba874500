/*
 * Binds the view with id cl_closed on an IDCardFaceActivity to its cl_closed method through a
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

public class IDCardFaceActivity_ViewBinding implements Unbinder {
  private IDCardFaceActivity target;

  /**
   * Kept so unbind can remove the listener from the same view it was set on.
   */
  private View view7f0900cc;

  @UiThread
  public IDCardFaceActivity_ViewBinding(IDCardFaceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IDCardFaceActivity_ViewBinding(final IDCardFaceActivity target, View source) {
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
