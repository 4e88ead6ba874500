/*
 * Connects a WarningDialog to the views of its layout and releases them again. The constructor
 * finds cl_parent, tv_close and tv_sure by id, writes them into the dialog's fields, and gives
 * tv_close, tv_sure and cl_super_parent debounced click listeners that call on_close, on_sure and
 * cl_super_parent. The three clicked views are kept in fields only so that unbind can detach their
 * listeners. unbind works once: it clears target first, so a second call throws
 * IllegalStateException.
 */
package com.prisalin.ydbox.common.dialog.alert;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prisalin.ydbox.R;

public class WarningDialog_ViewBinding implements Unbinder {
  private WarningDialog target;

  private View view2131297446;

  private View view2131297584;

  private View view2131296477;

  @UiThread
  public WarningDialog_ViewBinding(WarningDialog target) {
    // Searches from the window's decor view, so every id anywhere in the dialog window can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WarningDialog_ViewBinding(final WarningDialog target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an exception naming the field when the id is absent or the view
    // has another type.
    target.cl_parent = Utils.findRequiredViewAsType(source, R.id.cl_parent, "field 'cl_parent'", ConstraintLayout.class);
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
    // cl_super_parent gets only a click listener and no field, so unbind nulls three target fields
    // but detaches three listeners.
    view = Utils.findRequiredView(source, R.id.cl_super_parent, "method 'cl_super_parent'");
    view2131296477 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cl_super_parent();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WarningDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the rest is what makes a repeated unbind throw instead of touching
    // null views.
    this.target = null;

    target.cl_parent = null;
    target.tv_close = null;
    target.tv_sure = null;

    view2131297446.setOnClickListener(null);
    view2131297446 = null;
    view2131297584.setOnClickListener(null);
    view2131297584 = null;
    view2131296477.setOnClickListener(null);
    view2131296477 = null;
  }
}
