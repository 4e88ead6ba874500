/*
 * Connects ModifyUserMobileActivity's views and click handlers to a view tree, and can release
 * them again. The one-argument constructor uses the activity's window decor view as the source.
 * The two-argument constructor fills edt_mobile_no and tv_sure and wires tv_sure and img_close to
 * on_sure and img_close. unbind clears those fields and listeners, and it may run only once.
 */
package com.prisalin.ydbox.function.user.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prisalin.ydbox.R;

public class ModifyUserMobileActivity_ViewBinding implements Unbinder {
  private ModifyUserMobileActivity target;
  
  private View sureView;
  private View closeView;
  
  public ModifyUserMobileActivity_ViewBinding(ModifyUserMobileActivity target) {
    this(target, target.getWindow().getDecorView());
  }
  
  public ModifyUserMobileActivity_ViewBinding(final ModifyUserMobileActivity target, View source) {
    this.target = target;
    
    View view;
    // Throws with this field description if the view is missing or is not an EditText.
    target.edt_mobile_no = Utils.findRequiredViewAsType(source, R.id.edt_mobile_no, "field 'edt_mobile_no'", EditText.class);
    // tv_sure is both a field and a click target, so it is looked up once and then cast
    // separately.
    view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tv_sure' and method 'on_sure'");
    
    target.tv_sure = Utils.castView(view, R.id.tv_sure, "field 'tv_sure'", TextView.class);
    
    sureView = view;
    // Debouncing drops rapid repeat clicks, so one tap starts only one format check and SMS
    // request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.on_sure(p0);
      }
    });
    // img_close is bound only as a click handler, and it is not assigned to any activity field.
    view = Utils.findRequiredView(source, R.id.img_close, "method 'img_close'");
    
    
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.img_close(p0);
      }
    });
  }
  
  @Override
  public void unbind() {
    ModifyUserMobileActivity target = this.target;
    // The first unbind clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    
    target.edt_mobile_no = null;
    target.tv_sure = null;
    
    
    // Removing the listeners stops the views from calling into the activity after release.
    sureView.setOnClickListener(null);
    sureView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
