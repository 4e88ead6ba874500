/*
 * Connects BindDeviceActivity's confirm, cancel and close views to their handlers, and undoes that
 * on unbind. tv_sure and tv_cancel are stored in activity fields and also get listeners. cl_closed
 * is looked up only to attach a click listener and has no field. Each listener is a debouncing
 * listener that forwards to on_sure, on_cancel or cl_closed.
 */
package com.prisalin.ydbox.function.login;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prisalin.ydbox.R;

public class BindDeviceActivity_ViewBinding implements Unbinder {
  private BindDeviceActivity target;

  private View tvSureClickTarget;

  private View tvCancelClickTarget;

  private View clClosedClickTarget;

  public BindDeviceActivity_ViewBinding(BindDeviceActivity target) {
    // The decor view is the lookup root, so all three ids must be in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  public BindDeviceActivity_ViewBinding(final BindDeviceActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tv_sure' and method 'on_sure'");
    target.tv_sure = Utils.castView(view, R.id.tv_sure, "field 'tv_sure'", TextView.class);
    tvSureClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.on_sure(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tv_cancel' and method 'on_cancel'");
    target.tv_cancel = Utils.castView(view, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
    tvCancelClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.on_cancel(clicked);
      }
    });
    // Only method binding is requested here, so the description used if the view is missing is
    // shorter.
    view = Utils.findRequiredView(source, R.id.cl_closed, "method 'cl_closed'");
    clClosedClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.cl_closed(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    BindDeviceActivity target = this.target;
    // Unbinding twice throws; the first call nulls the fields and detaches all three listeners so
    // the views stop referring to the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_sure = null;
    target.tv_cancel = null;

    tvSureClickTarget.setOnClickListener(null);
    tvSureClickTarget = null;
    tvCancelClickTarget.setOnClickListener(null);
    tvCancelClickTarget = null;
    clClosedClickTarget.setOnClickListener(null);
    clClosedClickTarget = null;
  }
}
