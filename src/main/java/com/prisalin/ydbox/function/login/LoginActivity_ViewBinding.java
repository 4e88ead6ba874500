/*
 * Connects LoginActivity's views to its fields and click handlers, and undoes that on unbind.
 * img_finger_login gets both a field and a listener forwarding to on_img_finger_login.
 * tv_finger_login is only stored in a field. img_ding_ding_login and iv_close only get listeners,
 * forwarding to the methods of the same names. All listeners are debouncing, and unbind clears the
 * two fields and the three listeners.
 */
package com.prisalin.ydbox.function.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prisalin.ydbox.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View imgFingerLoginClickTarget;

  private View imgDingDingLoginClickTarget;

  private View ivCloseClickTarget;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.img_finger_login, "field 'img_finger_login' and method 'on_img_finger_login'");
    target.img_finger_login = Utils.castView(view, R.id.img_finger_login, "field 'img_finger_login'", ImageView.class);
    imgFingerLoginClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.on_img_finger_login(clicked);
      }
    });
    // This view has no click handler, so the typed lookup is used and no click target is kept for
    // unbind.
    target.tv_finger_login = Utils.findRequiredViewAsType(source, R.id.tv_finger_login, "field 'tv_finger_login'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_ding_ding_login, "method 'img_ding_ding_login'");
    imgDingDingLoginClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.img_ding_ding_login(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'iv_close'");
    ivCloseClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.iv_close(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_finger_login = null;
    target.tv_finger_login = null;

    imgFingerLoginClickTarget.setOnClickListener(null);
    imgFingerLoginClickTarget = null;
    imgDingDingLoginClickTarget.setOnClickListener(null);
    imgDingDingLoginClickTarget = null;
    ivCloseClickTarget.setOnClickListener(null);
    ivCloseClickTarget = null;
  }
}
