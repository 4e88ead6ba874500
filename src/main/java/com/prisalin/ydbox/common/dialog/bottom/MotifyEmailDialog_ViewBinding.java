/*
 * Connects a MotifyEmailDialog to the views of its layout and releases them again. The constructor
 * finds cl_parent, verify_code_view, tv_close and tv_sure by id and writes them into the dialog's
 * fields. It gives tv_close and tv_sure debounced click listeners that call on_close and on_sure.
 * The two clicked views are kept in fields only so that unbind can detach their listeners. unbind
 * works once and throws IllegalStateException on a second call.
 */
package com.prisalin.ydbox.common.dialog.bottom;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.wedgit.VerifyCodeView;

public class MotifyEmailDialog_ViewBinding implements Unbinder {
  private MotifyEmailDialog target;

  private View view2131297446;

  private View view2131297584;

  @UiThread
  public MotifyEmailDialog_ViewBinding(MotifyEmailDialog target) {
    // Searches from the window's decor view, so setContentView must run first or the required
    // lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MotifyEmailDialog_ViewBinding(final MotifyEmailDialog target, View source) {
    this.target = target;

    View view;
    target.cl_parent = Utils.findRequiredViewAsType(source, R.id.cl_parent, "field 'cl_parent'", ConstraintLayout.class);
    // The lookup also checks the type, so the view with this id must be a VerifyCodeView.
    target.verify_code_view = Utils.findRequiredViewAsType(source, R.id.verify_code_view, "field 'verify_code_view'", VerifyCodeView.class);
    view = Utils.findRequiredView(source, R.id.tv_close, "field 'tv_close' and method 'on_close'");
    target.tv_close = Utils.castView(view, R.id.tv_close, "field 'tv_close'", TextView.class);
    view2131297446 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.on_close();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tv_sure' and method 'on_sure'");
    target.tv_sure = Utils.castView(view, R.id.tv_sure, "field 'tv_sure'", TextView.class);
    view2131297584 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.on_sure();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MotifyEmailDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the rest is what makes a repeated unbind throw.
    this.target = null;

    target.cl_parent = null;
    target.verify_code_view = null;
    target.tv_close = null;
    target.tv_sure = null;

    // Detaching the listeners stops a late click from calling on_close or on_sure after the fields
    // were nulled.
    view2131297446.setOnClickListener(null);
    view2131297446 = null;
    view2131297584.setOnClickListener(null);
    view2131297584 = null;
  }
}
