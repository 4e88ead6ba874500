/*
 * Changes the account's phone number in two steps. The verification button asks UserViewModel to
 * send an SMS, and when that succeeds it starts a 60-second countdown that keeps the button
 * disabled. The confirm button submits the new number, the old number, the user id and the code.
 * initListener observes both view-model results and passes each one to checkState. A successful
 * change clears the activity stack, the user info and the "Finger" preferences, then opens the
 * login screen.
 */
package com.prisalin.ydbox.function.user.activity;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import com.prisalin.ydbox.R;
import com.prisalin.ydbox.common.base.BasePermissionsActivity;
import com.prisalin.ydbox.common.http.HttpStateEnum;
import com.prisalin.ydbox.common.manager.AccountManager;
import com.prisalin.ydbox.common.manager.UserManager;
import com.prisalin.ydbox.common.utils.BackGroundUtils;
import com.prisalin.ydbox.common.utils.SpUtils;
import com.prisalin.ydbox.common.utils.StringUtils;
import com.prisalin.ydbox.common.utils.ToastUtils;
import com.prisalin.ydbox.common.utils.UtilsLog;
import com.prisalin.ydbox.common.utils.observer.ActivityManager;
import com.prisalin.ydbox.function.login.LoginActivity;
import com.prisalin.ydbox.function.user.UserViewModel;

/**
 * desc   : 修改手机号
 */
public class ModifyMobileActivity extends BasePermissionsActivity {

  @BindView(R.id.user_id_tv)
  TextView user_id_tv;
  @BindView(R.id.mobile_tv)
  TextView mobile_tv;
  @BindView(R.id.new_mobile_edt)
  TextView new_mobile_edt;
  @BindView(R.id.verification_edt)
  TextView verification_edt;
  @BindView(R.id.verification_tv)
  TextView verification_tv;
  @BindView(R.id.sure_tv)
  TextView sure_tv;

  private UserViewModel userViewModel;

  @Override
  public int getLayoutId() {
    return R.layout.activity_modify_mobile;
  }

  @Override
  public void initView() {
    // Scopes the view model to this activity. Both LiveData fields observed in initListener come
    // from this instance.
    userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
    user_id_tv.setText(AccountManager.getInstance().getMultipleAccounts().getUserId());
    // The number shown here is read back from mobile_tv as the old number in both requests.
    mobile_tv.setText(UserManager.getInstance().getUserInfo().getMobileno());
    verification_tv.setBackground(BackGroundUtils.setBackgroupForDynamic(5,"#ffD5D5D5","#ffffff",2));
    sure_tv.setBackground(BackGroundUtils.setSelectorForDynamic(5, R.color.color_FCCA00,R.color.color_A1865E));
  }

  @Override
  public void initLogic() {

  }

  @Override
  public void initListener() {
    // The observers use this activity as owner, so they stop with it. The ERROR branches do
    // nothing beyond checkState.
    userViewModel.mSendModifyMobileSmsV2.observe(this, state ->{
      checkState(state);
      if (state.getState() == HttpStateEnum.SUCCESS){
        // The countdown starts only after the SMS request succeeds, so a failed request leaves the
        // button usable.
        cutDown();
      }else if (state.getState() == HttpStateEnum.ERROR){

      }
    });
    userViewModel.m_modifyMobileV2.observe(this, state ->{
      checkState(state);
      if (state.getState() == HttpStateEnum.SUCCESS){
        ToastUtils.showLongToast(this,"修改手机号码成功");
        // Clears the session state before readyGo, so the login screen opens without the old user.
        ActivityManager.getInstance().removeAll();
        UserManager.getInstance().clear();
        SpUtils.getInstance("Finger").clear();
        readyGo(LoginActivity.class);
        UtilsLog.e("退出到登录页面");
      }else if (state.getState() == HttpStateEnum.ERROR){

      }
    });
  }

  /**
   * Only one countdown runs at a time; the reference lets cutDown and onDestroy cancel it.
   */
  private CountDownTimer countDownTimer;

  //设置倒计时
  private void cutDown() {
    //60s，每个1s计时一次
    if (countDownTimer != null) {
      countDownTimer.cancel(); //停止之前的倒计时
    }
    // Disabled during the countdown so repeated taps cannot request more SMS codes; onFinish
    // enables it again.
    verification_tv.setEnabled(false);
    // Runs for 60000 ms and ticks every 1000 ms. millisUntilFinished / 1000 drops the fraction, so
    // 59500 shows 59.
    countDownTimer = new CountDownTimer(60000L, 1000L) {
      @Override
      public void onTick(long millisUntilFinished) {
        verification_tv.setText("剩下" + millisUntilFinished / 1000 + "秒");
      }

      @Override
      public void onFinish() {
        verification_tv.setText("获取验证码");
        verification_tv.setEnabled(true);
      }
    }.start();
  }

  @Override
  protected void onDestroy() {
    // Cancels the countdown so no tick updates verification_tv after the activity is gone.
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
    super.onDestroy();
  }


  @OnClick(R.id.cl_closed)
  void cl_closed(View v) {
    UtilsLog.e("点击 退出");
    finish();
  }

  @OnClick(R.id.verification_tv)
  void on_verification_tv(View v) {
    UtilsLog.e("点击 获取验证码");
    // The raw digits are checked before the "+86-" prefix is added; the same check guards the
    // confirm action.
    if (!StringUtils.isMobileNO(new_mobile_edt.getText().toString())) {
      ToastUtils.showLongToast(this, "新手机号码填写不对,请填写正确手机号码");
      return;
    }
    String  newMobile = "+86-" + new_mobile_edt.getText().toString();
    String  oldMobile = "+86-" + mobile_tv.getText().toString();
    String userId = AccountManager.getInstance().getMultipleAccounts().getUserId();
    userViewModel.sendModifyMobileSmsV2(newMobile,oldMobile,userId);
  }

  @OnClick(R.id.sure_tv)
  void on_sure_tv(View v) {
    UtilsLog.e("确认");
    if (!StringUtils.isMobileNO(new_mobile_edt.getText().toString())) {
      ToastUtils.showLongToast(this, "新手机号码填写不对,请填写正确手机号码");
      return;
    }
    // Only emptiness is checked here; the code's format is not checked.
    if (StringUtils.isEmpty(verification_edt.getText().toString())) {
      ToastUtils.showLongToast(this, "验证码不能为空");
      return;
    }
    String  newMobile = "+86-" + new_mobile_edt.getText().toString();
    String  oldMobile = "+86-" + mobile_tv.getText().toString();
    String code =  verification_edt.getText().toString();
    String userId = AccountManager.getInstance().getMultipleAccounts().getUserId();
    userViewModel.modifyMobileV2(newMobile,oldMobile,userId,code);

  }
}
