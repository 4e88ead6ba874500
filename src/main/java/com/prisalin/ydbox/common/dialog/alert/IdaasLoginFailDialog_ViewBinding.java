/*
 * Connects an IdaasLoginFailDialog to its views. It fills cl_parent, tv_detail and tvClose from
 * the given root and routes debounced taps on tv_close and tv_sure to the dialog's tv_close and
 * tv_sure methods. unbind reverses this once, clearing the fields and both listeners.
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

public class IdaasLoginFailDialog_ViewBinding implements Unbinder {
  private IdaasLoginFailDialog target;

  private View tvCloseView;
  private View tvSureView;

  @UiThread
  public IdaasLoginFailDialog_ViewBinding(IdaasLoginFailDialog target) {
    // Searches the window's decor view, which holds the content the dialog's constructor set
    // before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IdaasLoginFailDialog_ViewBinding(final IdaasLoginFailDialog target, View source) {
    this.target = target;

    View view;
    target.cl_parent = Utils.findRequiredViewAsType(source, R.id.cl_parent, "field 'cl_parent'", ConstraintLayout.class);
    target.tv_detail = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'tv_detail'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_close, "field 'tvClose' and method 'tv_close'");
    target.tvClose = Utils.castView(view, R.id.tv_close, "field 'tvClose'", TextView.class);
    tvCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tv_close();
      }
    });
    // tv_sure is needed only for its click handler, so it is looked up but written into no dialog
    // field; tvSureView keeps it so unbind can remove the listener.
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
    IdaasLoginFailDialog target = this.target;
    // Throws on a second call because target is nulled just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cl_parent = null;
    target.tv_detail = null;
    target.tvClose = null;

    tvCloseView.setOnClickListener(null);
    tvCloseView = null;
    tvSureView.setOnClickListener(null);
    tvSureView = null;
  }
}
