/*
 * Connects FaceActivity's close and start controls to cl_closed and btn_start: each required view
 * gets a debounced listener that forwards its click, the views are kept so unbind can detach both
 * listeners, and a second unbind throws because target is already cleared.
 */
package com.prisalin.ydbox.function.register;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prisalin.ydbox.R;

public class FaceActivity_ViewBinding implements Unbinder {
  private FaceActivity target;

  private View clClosedView;

  private View btnStartView;

  public FaceActivity_ViewBinding(FaceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FaceActivity_ViewBinding(final FaceActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.cl_closed, "method 'cl_closed'");
    clClosedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cl_closed(p0);
      }
    });
    // Both views must exist in the layout, since findRequiredView fails otherwise.
    view = Utils.findRequiredView(source, R.id.btn_start, "method 'btn_start'");
    btnStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btn_start(p0);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    clClosedView.setOnClickListener(null);
    clClosedView = null;
    btnStartView.setOnClickListener(null);
    btnStartView = null;
  }
}
