/*
 * Wires a FingerDialog's views and click handlers from a view tree, and tears them down again. The
 * constructor looks up each view by id and stores it in the dialog's fields. It attaches debounced
 * click listeners that forward to on_close, on_cancel and on_sure. It also keeps its own
 * references to the three clickable views so unbind can detach their listeners later. unbind may
 * run only once per instance and only after construction.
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

public class FingerDialog_ViewBinding implements Unbinder {
  private FingerDialog target;

  private View tvCloseView;
  private View tvCancelView;
  private View tvSureView;

  @UiThread
  public FingerDialog_ViewBinding(FingerDialog target) {
    // Uses the dialog window's decor view as the search root, so the dialog's layout must already
    // be set, or the required lookups below find nothing and throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FingerDialog_ViewBinding(final FingerDialog target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the tree or the view has the wrong
    // type; the quoted text names the field and method in that error.
    target.cl_parent = Utils.findRequiredViewAsType(source, R.id.cl_parent, "field 'cl_parent'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_close, "field 'tv_close' and method 'on_close'");
    target.tv_close = Utils.castView(view, R.id.tv_close, "field 'tv_close'", TextView.class);
    tvCloseView = view;
    // The debouncing listener drops clicks that arrive before the main thread re-enables clicks
    // after the previous one, so a quick double tap reaches on_close once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.on_close();
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.cl_func = Utils.findRequiredViewAsType(source, R.id.cl_func, "field 'cl_func'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tv_cancel' and method 'on_cancel'");
    target.tv_cancel = Utils.castView(view, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.on_cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tv_sure' and method 'on_sure'");
    target.tv_sure = Utils.castView(view, R.id.tv_sure, "field 'tv_sure'", TextView.class);
    tvSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.on_sure();
      }
    });
  }

  @Override
  public void unbind() {
    FingerDialog target = this.target;
    // A second unbind throws here because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cl_parent = null;
    target.tv_close = null;
    target.tv_title = null;
    target.cl_func = null;
    target.tv_cancel = null;
    target.tv_sure = null;

    // Removing the listeners means the views no longer hold the anonymous listeners, which capture
    // target.
    tvCloseView.setOnClickListener(null);
    tvCloseView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    tvSureView.setOnClickListener(null);
    tvSureView = null;
  }
}
