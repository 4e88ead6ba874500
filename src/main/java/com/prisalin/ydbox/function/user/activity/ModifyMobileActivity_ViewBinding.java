/*
 * Connects a ModifyMobileActivity to its layout through ButterKnife. The constructor binds six
 * labels and inputs to the activity's fields. It attaches debounced click listeners to the
 * verification button, the confirm button and the close container, which call on_verification_tv,
 * on_sure_tv and cl_closed. The one-argument constructor searches the window's decor view. unbind
 * clears everything exactly once.
 */
package com.prisalin.ydbox.function.user.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prisalin.ydbox.R;

public class ModifyMobileActivity_ViewBinding implements Unbinder {
  private ModifyMobileActivity target;

  /**
   * The verification button, kept apart from its field so unbind can still remove the listener.
   */
  private View view7f090568;

  /**
   * The confirm button, held so unbind can detach its click listener.
   */
  private View view7f09041a;

  /**
   * The close container, which has no activity field; this is the only reference used to unbind
   * it.
   */
  private View view7f0900cc;

  public ModifyMobileActivity_ViewBinding(ModifyMobileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ModifyMobileActivity_ViewBinding(final ModifyMobileActivity target, View source) {
    this.target = target;

    View view;
    target.user_id_tv = Utils.findRequiredViewAsType(source, R.id.user_id_tv, "field 'user_id_tv'", TextView.class);
    target.mobile_tv = Utils.findRequiredViewAsType(source, R.id.mobile_tv, "field 'mobile_tv'", TextView.class);
    // The input views are bound as TextView, which matches the field types in the activity.
    target.new_mobile_edt = Utils.findRequiredViewAsType(source, R.id.new_mobile_edt, "field 'new_mobile_edt'", TextView.class);
    target.verification_edt = Utils.findRequiredViewAsType(source, R.id.verification_edt, "field 'verification_edt'", TextView.class);
    // One lookup fills verification_tv and also receives the listener; the description names both
    // uses if the view is missing.
    view = Utils.findRequiredView(source, R.id.verification_tv, "field 'verification_tv' and method 'on_verification_tv'");
    target.verification_tv = Utils.castView(view, R.id.verification_tv, "field 'verification_tv'", TextView.class);
    view7f090568 = view;
    // Debouncing means a double tap calls on_verification_tv only once, so it sends a single SMS
    // request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.on_verification_tv(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sure_tv, "field 'sure_tv' and method 'on_sure_tv'");
    target.sure_tv = Utils.castView(view, R.id.sure_tv, "field 'sure_tv'", TextView.class);
    view7f09041a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.on_sure_tv(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_closed, "method 'cl_closed'");
    view7f0900cc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cl_closed(v);
      }
    });
  }

  @Override
  public void unbind() {
    ModifyMobileActivity target = this.target;
    // Clearing target right away makes a second call to unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.user_id_tv = null;
    target.mobile_tv = null;
    target.new_mobile_edt = null;
    target.verification_edt = null;
    target.verification_tv = null;
    target.sure_tv = null;

    // Removing these listeners drops the views' references to the anonymous listeners that hold
    // the activity.
    view7f090568.setOnClickListener(null);
    view7f090568 = null;
    view7f09041a.setOnClickListener(null);
    view7f09041a = null;
    view7f0900cc.setOnClickListener(null);
    view7f0900cc = null;
  }
}
