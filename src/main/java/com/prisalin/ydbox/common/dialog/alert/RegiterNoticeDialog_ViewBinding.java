/*
 * Connects a RegiterNoticeDialog to six views and three click handlers. It fills cl_parent,
 * tvClose, tv_title, cl_func, tvCancel and tvSure from the root view. Debounced taps on tv_close,
 * tv_cancel and tv_sure call the dialog's matching methods. The three clickable views are also
 * kept here so unbind, which may run once, can detach their listeners after clearing the dialog's
 * fields.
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

public class RegiterNoticeDialog_ViewBinding implements Unbinder {
  private RegiterNoticeDialog target;

  private View tvCloseView;
  private View tvCancelView;
  private View tvSureView;

  @UiThread
  public RegiterNoticeDialog_ViewBinding(RegiterNoticeDialog target) {
    // Uses the decor view as root; the layout must already be set for the required lookups to
    // succeed.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegiterNoticeDialog_ViewBinding(final RegiterNoticeDialog target, View source) {
    this.target = target;

    View view;
    target.cl_parent = Utils.findRequiredViewAsType(source, R.id.cl_parent, "field 'cl_parent'", ConstraintLayout.class);
    // A missing id or a view of the wrong type throws at once, with the quoted field and method
    // names in the message, so layout mismatches surface at binding rather than on first use.
    view = Utils.findRequiredView(source, R.id.tv_close, "field 'tvClose' and method 'tv_close'");
    target.tvClose = Utils.castView(view, R.id.tv_close, "field 'tvClose'", TextView.class);
    tvCloseView = view;
    // Debouncing ignores a tap that arrives before the main thread re-enables clicks after the
    // previous one, so tv_close runs once for a quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tv_close();
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.cl_func = Utils.findRequiredViewAsType(source, R.id.cl_func, "field 'cl_func'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'tv_cancel'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tv_cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tvSure' and method 'tv_sure'");
    target.tvSure = Utils.castView(view, R.id.tv_sure, "field 'tvSure'", TextView.class);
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
    RegiterNoticeDialog target = this.target;
    // A second unbind throws because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cl_parent = null;
    target.tvClose = null;
    target.tv_title = null;
    target.cl_func = null;
    target.tvCancel = null;
    target.tvSure = null;

    tvCloseView.setOnClickListener(null);
    tvCloseView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    tvSureView.setOnClickListener(null);
    tvSureView = null;
  }
}
