/*
 * Lets the user change their email in two steps. Tapping confirm asks the view model to send a
 * verification code to the typed address. When that request succeeds, the code dialog opens, and
 * the code entered there is submitted with the address and the stored mobile number to change the
 * email. A successful change pushes a message and closes the screen. A failure at either step
 * shows the returned message as a toast. onDestroy dismisses the dialog if it is still showing.
 */
package com.prisalin.ydbox.function.user.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BasePermissionsActivity;
import com.prisalin.ydbox.common.dialog.bottom.MotifyEmailDialog;
import com.prisalin.ydbox.common.http.HttpStateEnum;
import com.prisalin.ydbox.common.manager.UserManager;
import com.prisalin.ydbox.common.utils.BackGroundUtils;
import com.prisalin.ydbox.common.utils.KeyboardUtils;
import com.prisalin.ydbox.common.utils.ToastUtils;
import com.prisalin.ydbox.common.utils.UtilsLog;
import com.prisalin.ydbox.common.utils.listener.MessageModel;
import com.prisalin.ydbox.common.utils.push.PushUtils;
import com.prisalin.ydbox.function.user.UserViewModel;

/**
 * DESCRIPTION:修改邮箱
 */
public class ModifyUserEMailActivity extends BasePermissionsActivity {
  
  
  @BindView(R.id.edt_email)
  EditText edt_email;
  
  @BindView(R.id.tv_sure)
  TextView tv_sure;
  
  //ViewModel
  UserViewModel userViewModel;
  //邮件弹框
  MotifyEmailDialog motifyEmailDialog;
  
  
  @Override
  public int getLayoutId() {
    return R.layout.activity_modify_user_e_mail;
  }
  
  @Override
  public void initView() {
    // The view model is scoped to this activity, so the LiveData observed in initLogic and the
    // requests made by on_sure share one instance. initLogic reads this field, so it must be set
    // before initLogic runs.
    userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
    // One dialog is created here and reused for every code entry. Its listener is replaced each
    // time a code is sent.
    motifyEmailDialog = new MotifyEmailDialog(this);
    tv_sure.setBackground(BackGroundUtils.setSelectorForDynamic(10, "#FFAF2A", "#f0f0f0"));
    
  }
  
  @Override
  public void initListener() {
  
  }
  
  @Override
  public void initLogic() {
    // Receives the result of sendEmailVeficationcCode. checkState sees every state, and only
    // SUCCESS and ERROR get extra handling here.
    userViewModel.mSendEmailVeficationcCode.observe(this, httpState -> {
      UtilsLog.e("发送验证码接口");
      //分发错误提示
      checkState(httpState);
      if (httpState.getState() == HttpStateEnum.SUCCESS) {
        // The email field is read when the code is submitted, not when it was sent, so editing the
        // field between the two steps changes the address passed to motifyUserEmail.
        motifyEmailDialog.setListener(s ->
            userViewModel.motifyUserEmail(edt_email.getText().toString(), s, UserManager.getInstance().getMobileNo()));
        motifyEmailDialog.show();
        motifyEmailDialog.showsoft();
      } else if (httpState.getState() == HttpStateEnum.ERROR) {
        ToastUtils.showShortToast(this, httpState.getMsg());
      }
    });
  
    userViewModel.mMotifyUserEmail.observe(this, httpState -> {
      //分发错误提示
      checkState(httpState);
      UtilsLog.e("修改邮箱");
      if (httpState.getState() == HttpStateEnum.SUCCESS) {
        // The message model carries 1 and null, and it is pushed before finish() so it goes out
        // while this screen is still alive.
        PushUtils.PushMessage(new MessageModel(1, null));
    
        finish();
    
      } else if (httpState.getState() == HttpStateEnum.ERROR) {
        ToastUtils.showShortToast(this, httpState.getMsg());
      }
    });
  
    // Opens the keyboard on the email field once both observers are registered.
    KeyboardUtils.showSoftInput(edt_email);
  }
  
  @Override
  protected void onDestroy() {
    // Dismissing a dialog that is still showing keeps its window from staying attached to the
    // destroyed activity.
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
    // The text is sent as typed, with no local format check. The result comes back through the
    // mSendEmailVeficationcCode observer.
    userViewModel.sendEmailVeficationcCode(edt_email.getText().toString());
  }
  
  @OnClick(R.id.cl_closed)
  void cl_closed(View view) {
    UtilsLog.e("关闭");
    finish();
  }
}
