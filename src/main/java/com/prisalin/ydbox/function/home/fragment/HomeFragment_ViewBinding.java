/*
 * Looks up each view HomeFragment needs in the inflated layout, assigns it to the fragment's
 * fields and attaches click handlers, and unbind undoes all of it. The constructor must run after
 * the layout is inflated, because every lookup is required and a missing id fails at once instead
 * of leaving a null field. Three views get debounced click listeners. The scan and password
 * authentication texts both call target.authentication, and the scan image calls
 * on_img_qr_code_scan. Those three views are also kept in fields of this class, so unbind can
 * detach their listeners after it clears the fragment's fields.
 */
package com.prisalin.ydbox.function.home.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.wedgit.DynamicPasswordView;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound. unbind sets it to null, and that is how a second unbind call is
   * detected.
   */
  private HomeFragment target;

  /**
   * Password-authentication view, kept only so unbind can remove its click listener.
   */
  private View view7f090503;

  /**
   * Scan-authentication view, kept only so unbind can remove its click listener.
   */
  private View view7f090524;

  /**
   * Scan image view, kept only so unbind can remove its click listener.
   */
  private View view7f09020c;

  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view is not of the given class, and
    // the quoted text names the field in that error.
    target.cl_content = Utils.findRequiredViewAsType(source, R.id.cl_content, "field 'cl_content'", ConstraintLayout.class);
    target.ll_content_home = Utils.findRequiredViewAsType(source, R.id.ll_content_home, "field 'll_content_home'", LinearLayout.class);
    target.cl_user_info_home = Utils.findRequiredViewAsType(source, R.id.cl_user_info_home, "field 'cl_user_info_home'", ConstraintLayout.class);
    target.img_user_id = Utils.findRequiredViewAsType(source, R.id.img_user_id, "field 'img_user_id'", ImageView.class);
    target.tv_user_id = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'tv_user_id'", TextView.class);
    target.dynamic_password = Utils.findRequiredViewAsType(source, R.id.dynamic_password, "field 'dynamic_password'", DynamicPasswordView.class);
    target.tv_scan_prompt = Utils.findRequiredViewAsType(source, R.id.tv_scan_prompt, "field 'tv_scan_prompt'", TextView.class);
    target.tv_unregister_prompt = Utils.findRequiredViewAsType(source, R.id.tv_unregister_prompt, "field 'tv_unregister_prompt'", TextView.class);
    // The view is fetched once and used both for the field cast and for the listener, so the field
    // and the click target are the same object.
    view = Utils.findRequiredView(source, R.id.tv_scan_authentication, "field 'tv_scan_authentication' and method 'authentication'");
    target.tv_scan_authentication = Utils.castView(view, R.id.tv_scan_authentication, "field 'tv_scan_authentication'", TextView.class);
    view7f090524 = view;
    // DebouncingOnClickListener drops clicks that come too close together, so a quick double tap
    // reaches authentication once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.authentication(p0);
      }
    });
    target.view_qr_code_scan = Utils.findRequiredView(source, R.id.view_qr_code_scan, "field 'view_qr_code_scan'");
    view = Utils.findRequiredView(source, R.id.img_qr_code_scan, "field 'img_qr_code_scan' and method 'on_img_qr_code_scan'");
    target.img_qr_code_scan = Utils.castView(view, R.id.img_qr_code_scan, "field 'img_qr_code_scan'", ImageView.class);
    view7f09020c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.on_img_qr_code_scan(p0);
      }
    });
    target.tv_refresh_password = Utils.findRequiredViewAsType(source, R.id.tv_refresh_password, "field 'tv_refresh_password'", TextView.class);
    target.tv_password_prompt = Utils.findRequiredViewAsType(source, R.id.tv_password_prompt, "field 'tv_password_prompt'", TextView.class);
    // This text shares the authentication handler with the scan text, and the clicked view passed
    // as p0 is the only thing that tells the two apart.
    view = Utils.findRequiredView(source, R.id.tv_password_authentication, "field 'tv_password_authentication' and method 'authentication'");
    target.tv_password_authentication = Utils.castView(view, R.id.tv_password_authentication, "field 'tv_password_authentication'", TextView.class);
    view7f090503 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.authentication(p0);
      }
    });
    target.view_overlay_dynamic_password = Utils.findRequiredView(source, R.id.view_overlay_dynamic_password, "field 'view_overlay_dynamic_password'");
    target.tv_scan_title = Utils.findRequiredViewAsType(source, R.id.tv_scan_title, "field 'tv_scan_title'", TextView.class);
    target.cl_bottom = Utils.findRequiredViewAsType(source, R.id.cl_bottom, "field 'cl_bottom'", ConstraintLayout.class);
    target.cl_scan = Utils.findRequiredViewAsType(source, R.id.cl_scan, "field 'cl_scan'", ConstraintLayout.class);
    target.tv_password_title = Utils.findRequiredViewAsType(source, R.id.tv_password_title, "field 'tv_password_title'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind call throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cl_content = null;
    target.ll_content_home = null;
    target.cl_user_info_home = null;
    target.img_user_id = null;
    target.tv_user_id = null;
    target.dynamic_password = null;
    target.tv_scan_prompt = null;
    target.tv_unregister_prompt = null;
    target.tv_scan_authentication = null;
    target.view_qr_code_scan = null;
    target.img_qr_code_scan = null;
    target.tv_refresh_password = null;
    target.tv_password_prompt = null;
    target.tv_password_authentication = null;
    target.view_overlay_dynamic_password = null;
    target.tv_scan_title = null;
    target.cl_bottom = null;
    target.cl_scan = null;
    target.tv_password_title = null;

    // Removing the listeners drops the anonymous handlers, which capture target, so the views no
    // longer reach the fragment through them.
    view7f090524.setOnClickListener(null);
    view7f090524 = null;
    view7f09020c.setOnClickListener(null);
    view7f09020c = null;
    view7f090503.setOnClickListener(null);
    view7f090503 = null;
  }
}
