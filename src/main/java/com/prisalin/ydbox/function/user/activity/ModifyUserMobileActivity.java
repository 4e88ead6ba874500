/*
 * Lets the user change their mobile number through three chained requests. on_sure checks the
 * number's format and asks for an SMS code for the new number, prefixed "+86-", together with the
 * stored current number. When that succeeds, the shared code dialog opens and the entered code is
 * checked. A successful check returns a token, which is sent with the new and old numbers to make
 * the change. Success then clears the activities and user data and opens LoginActivity. Any failed
 * step shows its message as a toast.
 */
package com.prisalin.ydbox.function.user.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bonree.sdk.agent.engine.external.FastJsonInstrumentation;
import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BasePermissionsActivity;
import com.prisalin.ydbox.common.dialog.bottom.MotifyEmailDialog;
import com.prisalin.ydbox.common.http.HttpStateEnum;
import com.prisalin.ydbox.common.manager.UserManager;
import com.prisalin.ydbox.common.utils.BackGroundUtils;
import com.prisalin.ydbox.common.utils.KeyboardUtils;
import com.prisalin.ydbox.common.utils.StringUtils;
import com.prisalin.ydbox.common.utils.ToastUtils;
import com.prisalin.ydbox.common.utils.UtilsLog;
import com.prisalin.ydbox.common.utils.observer.ActivityManager;
import com.prisalin.ydbox.function.login.LoginActivity;
import com.prisalin.ydbox.function.register.bean.CountryCodeBean;
import com.prisalin.ydbox.function.user.UserViewModel;

/**
 * DESCRIPTION:修改手机号码
 */
public class ModifyUserMobileActivity extends BasePermissionsActivity {
  
  private int areaCodePosition = 0;
  
  
  @BindView(R.id.edt_mobile_no)
  EditText edt_mobile_no;
  
  @BindView(R.id.tv_sure)
  TextView tv_sure;
  
  //ViewModel
  UserViewModel userViewModel;
  //邮件弹框
  MotifyEmailDialog motifyEmailDialog;
  
  
  @Override
  public int getLayoutId() {
    return R.layout.activity_modify_user_mobile;
  }
  
  @Override
  public void initView() {
    userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
    // The email code dialog class is reused here to enter the SMS code.
    motifyEmailDialog = new MotifyEmailDialog(this);
    tv_sure.setBackground(BackGroundUtils.setSelectorForDynamic(10, "#FFAF2A", "#f0f0f0"));
    
    //弹出键盘
    KeyboardUtils.showSoftInput(edt_mobile_no);
  }
  
  @Override
  public void initListener() {
    //发送验证码接口(修改手机号)
    userViewModel.mSendMobliVeficationcCode.observe(this, httpState -> {
      //分发错误提示
      checkState(httpState);
      UtilsLog.e("发送验证码接口");
      if (httpState.getState() == HttpStateEnum.SUCCESS) {
        UtilsLog.e("弹出验证码对话框");
        motifyEmailDialog.setListener(s ->
            //检验验证码
            userViewModel.chk_motify_mobile_verification_code("+86-" + edt_mobile_no.getText().toString().trim(), s));
        motifyEmailDialog.show();
        motifyEmailDialog.showsoft();
      } else if (httpState.getState() == HttpStateEnum.ERROR) {
        ToastUtils.showShortToast(this, httpState.getMsg());
      }
    });
    
    userViewModel.m_chk_motify_mobile_verification_code.observe(this, httpState -> {
      //分发错误提示
      checkState(httpState);
      UtilsLog.e("验证验证码接口");
      if (httpState.getState() == HttpStateEnum.SUCCESS) {
        UtilsLog.e("检验 验证码成功");
        // The response body is turned back into JSON and parsed, so "token" can be read whatever
        // its runtime type. A body without that key yields null, and that null is passed on.
        JSONObject jsonObject = JSON.parseObject(FastJsonInstrumentation.toJSONString(httpState.getT()));
        // The new number is read from the field again, so it follows any edit made since the code
        // was sent.
        userViewModel.motify_mobile("+86-" + edt_mobile_no.getText().toString().trim()
            , UserManager.getInstance().getMobileNo(), jsonObject.getString("token"));
      } else if (httpState.getState() == HttpStateEnum.ERROR) {
        ToastUtils.showShortToast(this, httpState.getMsg());
      }
    });
    
    userViewModel.m_motify_mobile.observe(this, httpState -> {
      //分发错误提示
      checkState(httpState);
      UtilsLog.e("修改手机号接口");
      if (httpState.getState() == HttpStateEnum.SUCCESS) {
        // Both calls run before LoginActivity opens, so the next screen starts after the stored
        // user data has been cleared.
        ActivityManager.getInstance().removeAll();
        UserManager.getInstance().clear();
    
        readyGo(LoginActivity.class);
        UtilsLog.e("退出到登录页面");
    
      } else if (httpState.getState() == HttpStateEnum.ERROR) {
        ToastUtils.showShortToast(this, httpState.getMsg());
      }
    });
    
  }
  
  @Override
  public void initLogic() {
  
  }
  
  @Override
  protected void onDestroy() {
    if (motifyEmailDialog != null) {
      if (motifyEmailDialog.isShowing()) {
        motifyEmailDialog.dismiss();
      }
    }
    super.onDestroy();
  }
  
  @OnClick(R.id.tv_sure)
  void on_sure(View view) {
    UtilsLog.e("确定提交");
    // The format check runs on the untrimmed text. If it fails, a toast is shown and no request is
    // sent.
    if (!StringUtils.isMobileNO(edt_mobile_no.getText().toString())) {
      ToastUtils.showShortToast(this, "手机号格式不对");
      return;
    }
    //发送验证码接口(修改手机号码)
    userViewModel.motify_mobile_sms("+86-" + edt_mobile_no.getText().toString()
        , UserManager.getInstance().getMobileNo());
  }
  
  @OnClick(R.id.img_close)
  void img_close(View view) {
    UtilsLog.e("关闭");
    finish();
  }
  
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    //区号选择
    if (requestCode == 3387) {
      if (resultCode == RESULT_OK) {
        CountryCodeBean area = null;
        if (data != null) {
          area = data.getParcelableExtra("AREA_CODE");
        }
        if (data != null) {
          data.getIntExtra("SELECT_POSITION", 0);
        }
      }
    }
  }
}
