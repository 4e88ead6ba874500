/*
 * Connects a LoginNoLastDeviceDialog to its views. It fills cl_parent, tvClose and tv_detail from
 * the root view and sends debounced taps on tv_close and tv_sure to the dialog's tv_close and
 * tv_sure methods. unbind, allowed once, nulls those fields and detaches both listeners.
 */
package com.prisalin.ydbox.common.dialog.alert;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prisalin.ydbox.R;

public class LoginNoLastDeviceDialog_ViewBinding implements Unbinder {
  private LoginNoLastDeviceDialog target;

  private View tvCloseView;
  private View tvSureView;

  @UiThread
  public LoginNoLastDeviceDialog_ViewBinding(LoginNoLastDeviceDialog target) {
    // Uses the window's decor view as root, so the dialog's layout must be set before this runs,
    // or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginNoLastDeviceDialog_ViewBinding(final LoginNoLastDeviceDialog target, View source) {
    this.target = target;

    View view;
    target.cl_parent = Utils.findRequiredViewAsType(source, R.id.cl_parent, "field 'cl_parent'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_close, "field 'tvClose' and method 'tv_close'");
    target.tvClose = Utils.castView(view, R.id.tv_close, "field 'tvClose'", TextView.class);
    tvCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tv_close();
      }
    });
    target.tv_detail = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'tv_detail'", TextView.class);
    // Only a click target: the view is kept in tvSureView for unbind but not written into the
    // dialog.
    view = Utils.findRequiredView(source, R.id.tv_sure, "method 'tv_sure'");
    tvSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tv_sure();
      }
    });
  }

  @Override
  public void unbind() {
    LoginNoLastDeviceDialog target = this.target;
    // A second call fails because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cl_parent = null;
    target.tvClose = null;
    target.tv_detail = null;

    tvCloseView.setOnClickListener(null);
    tvCloseView = null;
    tvSureView.setOnClickListener(null);
    tvSureView = null;
  }
}
