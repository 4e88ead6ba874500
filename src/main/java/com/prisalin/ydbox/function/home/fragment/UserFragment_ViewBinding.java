package com.prisalin.ydbox.function.home.fragment;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prisalin.ydbox.R;

public class UserFragment_ViewBinding implements Unbinder {
  private UserFragment target;

  private View viewTvAuthentication;

  private View viewImgRobot;

  private View viewTvUserSafe;

  private View viewTvMyAccount;

  private View viewImgUnreadMsg;

  private View viewTvUnreadMsg;

  @UiThread
  public UserFragment_ViewBinding(final UserFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_unread_msg, "field 'tv_unread_msg' and method 'on_unread_msg'");
    target.tv_unread_msg = Utils.castView(view, R.id.tv_unread_msg, "field 'tv_unread_msg'", TextView.class);
    viewTvUnreadMsg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.on_unread_msg(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_authentication, "field 'tv_authentication' and method 'on_authentication'");
    target.tv_authentication = Utils.castView(view, R.id.tv_authentication, "field 'tv_authentication'", TextView.class);
    viewTvAuthentication = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.on_authentication(v);
      }
    });
    target.slv_user_func = Utils.findRequiredViewAsType(source, R.id.slv_user_func, "field 'slv_user_func'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.tv_my_account, "method 'tv_my_account'");
    viewTvMyAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tv_my_account(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_safe, "method 'tv_user_safe'");
    viewTvUserSafe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tv_user_safe(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_unread_msg, "method 'on_unread_msg'");
    viewImgUnreadMsg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.on_unread_msg(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_robot, "method 'img_robot'");
    viewImgRobot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.img_robot();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_unread_msg = null;
    target.tv_authentication = null;
    target.slv_user_func = null;

    viewTvUnreadMsg.setOnClickListener(null);
    viewTvUnreadMsg = null;
    viewTvAuthentication.setOnClickListener(null);
    viewTvAuthentication = null;
    viewTvMyAccount.setOnClickListener(null);
    viewTvMyAccount = null;
    viewTvUserSafe.setOnClickListener(null);
    viewTvUserSafe = null;
    viewImgUnreadMsg.setOnClickListener(null);
    viewImgUnreadMsg = null;
    viewImgRobot.setOnClickListener(null);
    viewImgRobot = null;
  }
}
