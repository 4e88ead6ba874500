/*
 * Connects LoginInfoLogAdapterHolder's ButterKnife fields to the views in a row layout and
 * releases them again. The constructor looks up each id in the given root view and assigns it to
 * the matching holder field. unbind clears all of those fields and drops the holder, and it can
 * run only once.
 */
package com.prisalin.ydbox.function.user.holder;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prisalin.ydbox.R;

/**
 * @description:登录历史视图绑定
 */
public class LoginInfoLogAdapterHolder_ViewBinding implements Unbinder {
  private LoginInfoLogAdapterHolder target;

  public LoginInfoLogAdapterHolder_ViewBinding(LoginInfoLogAdapterHolder target, View source) {
    this.target = target;

    // Required lookups fail if the id is missing from the layout, and the quoted field name is
    // used in that error. The AsType form also checks the view's class.
    target.cl_title = Utils.findRequiredViewAsType(source, R.id.cl_title, "field 'cl_title'", ConstraintLayout.class);
    target.cl_body = Utils.findRequiredViewAsType(source, R.id.cl_body, "field 'cl_body'", ConstraintLayout.class);
    target.tv_location = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tv_location'", TextView.class);
    target.tv_tel_phone = Utils.findRequiredViewAsType(source, R.id.tv_tel_phone, "field 'tv_tel_phone'", TextView.class);
    target.tv_login_num = Utils.findRequiredViewAsType(source, R.id.tv_login_num, "field 'tv_login_num'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_title_time = Utils.findRequiredViewAsType(source, R.id.tv_title_time, "field 'tv_title_time'", TextView.class);
    target.view_title_point = Utils.findRequiredView(source, R.id.view_title_point, "field 'view_title_point'");
    target.v_long = Utils.findRequiredView(source, R.id.v_long, "field 'v_long'");
    target.view_location = Utils.findRequiredView(source, R.id.view_location, "field 'view_location'");
    target.view_point = Utils.findRequiredView(source, R.id.view_point, "field 'view_point'");
    target.view_short = Utils.findRequiredView(source, R.id.view_short, "field 'view_short'");
  }

  @Override
  public void unbind() {
    LoginInfoLogAdapterHolder target = this.target;
    // Clearing target just below makes any second unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the row's views.
    target.cl_title = null;
    target.cl_body = null;
    target.tv_location = null;
    target.tv_tel_phone = null;
    target.tv_login_num = null;
    target.tv_time = null;
    target.tv_title_time = null;
    target.view_title_point = null;
    target.v_long = null;
    target.view_location = null;
    target.view_point = null;
    target.view_short = null;
  }
}
