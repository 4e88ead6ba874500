/*
 * Connects UserSafeActivity's annotated fields and click handlers to views in its layout. The
 * constructor looks up each required view, casts and assigns the fields, and wraps click handlers
 * in DebouncingOnClickListener so that taps forward to the activity's methods. It keeps each
 * clicked view so that unbind can detach the listeners later. unbind clears the activity fields
 * and listeners and may run only once.
 */
package com.prisalin.ydbox.function.user.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prisalin.ydbox.R;

public class UserSafeActivity_ViewBinding implements Unbinder {
  private UserSafeActivity target;

  private View clAuthenticationView;

  private View imgFingerView;

  private View clClosedView;

  private View fingerSwitchView;

  private View modifyMobileView;

  public UserSafeActivity_ViewBinding(UserSafeActivity target) {
    // Without an explicit source, views are searched in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public UserSafeActivity_ViewBinding(UserSafeActivity target, View source) {
    this.target = target;

    View view;
    // cl_authentication and img_finger act as both a field and a click target, so one lookup
    // serves both.
    view = Utils.findRequiredView(source, R.id.cl_authentication, "field 'cl_authentication' and method 'on_cl_authentication'");
    target.cl_authentication = Utils.castView(view, R.id.cl_authentication, "field 'cl_authentication'", ConstraintLayout.class);
    clAuthenticationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.on_cl_authentication(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_finger, "field 'img_finger' and method 'on_img_finger'");
    target.img_finger = Utils.castView(view, R.id.img_finger, "field 'img_finger'", ImageView.class);
    imgFingerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.on_img_finger(v);
      }
    });
    // finger_cl and tv_authentication_prompt have no click handler, so a typed lookup is enough
    // and no view reference is kept.
    target.finger_cl = Utils.findRequiredViewAsType(source, R.id.finger_cl, "field 'finger_cl'", ConstraintLayout.class);
    target.tv_authentication_prompt = Utils.findRequiredViewAsType(source, R.id.tv_authentication_prompt, "field 'tv_authentication_prompt'", TextView.class);
    // cl_closed, finger_switch and modify_mobile_cl are only click targets; their views are kept
    // solely so that unbind can clear their listeners.
    view = Utils.findRequiredView(source, R.id.cl_closed, "method 'cl_closed'");
    clClosedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cl_closed(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.finger_switch, "method 'finger_switch'");
    fingerSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.finger_switch(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.modify_mobile_cl, "method 'modify_mobile_cl'");
    modifyMobileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.modify_mobile_cl(v);
      }
    });
  }

  @Override
  public void unbind() {
    UserSafeActivity target = this.target;
    // Nulling target first makes a second unbind call throw instead of touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cl_authentication = null;
    target.img_finger = null;
    target.finger_cl = null;
    target.tv_authentication_prompt = null;

    // Removing the listeners drops their references back to the activity.
    clAuthenticationView.setOnClickListener(null);
    clAuthenticationView = null;
    imgFingerView.setOnClickListener(null);
    imgFingerView = null;
    clClosedView.setOnClickListener(null);
    clClosedView = null;
    fingerSwitchView.setOnClickListener(null);
    fingerSwitchView = null;
    modifyMobileView.setOnClickListener(null);
    modifyMobileView = null;
  }
}
