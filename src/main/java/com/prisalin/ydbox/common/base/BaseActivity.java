/*
 * Sets up each screen in a fixed order: window flags, layout, view binding, the loading dialog,
 * and registration in the activity stack and push observer list. It then calls the subclass hooks
 * initView, initLogic and initListener in that order. Each lifecycle callback is wrapped in
 * ActivityInfo start/end trace calls named by the concrete class. checkState turns an HttpState
 * into showing or hiding the shared loading dialog, with a toast on error. onDestroy undoes the
 * registrations made in onCreate, and the readyGo helpers build explicit intents, optionally
 * finishing the current screen.
 */
package com.prisalin.ydbox.common.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;

import butterknife.ButterKnife;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.prisalin.ydbox.common.dialog.alert.DialogUtils;
import com.prisalin.ydbox.common.http.HttpState;
import com.prisalin.ydbox.common.http.HttpStateEnum;
import com.prisalin.ydbox.common.utils.DateUtils;
import com.prisalin.ydbox.common.utils.KeyboardUtils;
import com.prisalin.ydbox.common.utils.ToastUtils;
import com.prisalin.ydbox.common.utils.UtilsLog;
import com.prisalin.ydbox.common.utils.listener.MessageModel;
import com.prisalin.ydbox.common.utils.listener.PushObserverListener;
import com.prisalin.ydbox.common.utils.observer.ActivityManager;
import com.prisalin.ydbox.common.utils.observer.PushOberver;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Date;

public abstract class BaseActivity extends AppCompatActivity implements PushObserverListener {

  /**
   * 日志标记
   */
  private static String TAG = "BaseActivity";
  /**
   * 用于取消订阅,释放资源
   */
  protected CompositeDisposable compositeDisposable = new CompositeDisposable();
  /**
   * 用于加载框
   */
  protected AppCompatDialog dialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The trace starts before super.onCreate and ends after the subclass hooks, so the recorded
    // span covers the whole setup.
    ActivityInfo.startTraceActivity(this.getClass().getName());
    super.onCreate(savedInstanceState);
    UtilsLog.e(this.getClass().getSimpleName());
    // 获取child simple类名
    TAG = this.getClass().getSimpleName();
    // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR only exists from API 23, hence the check; LAYOUT_FULLSCREEN
    // lets content draw under the status bar.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      getWindow().getDecorView().setSystemUiVisibility(
              View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
    // 去掉Activity标题
    supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    // 键盘弹出时调整布局
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    // 设置时layout
    setContentView(getLayoutId());
    // Binding must follow setContentView because ButterKnife looks up views in the inflated
    // layout; the subclass hooks called below can then use bound fields.
    ButterKnife.bind(this);
    // 初始化加载框
    dialog = DialogUtils.loadingDialog(this);
    // 加入activity堆栈
    ActivityManager.getInstance().addAcitivity(this);
    // 加入推送订阅
    PushOberver.add(this);
    try {
      Date e = DateUtils.getDateByFormat("2022-12-08", DateUtils.dateFormatYMD);
      long et = e.getTime();
      long ct = System.currentTimeMillis();
    } catch (Exception e) {
      e.printStackTrace();
      UtilsLog.e(e.getMessage(), e);
    }
    // The hooks run after the dialog exists and the activity is registered, so showLoading and
    // push delivery work inside them.
    initView();
    initLogic();
    initListener();
    ActivityInfo.endTraceActivity(this.getClass().getName());
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

  /**
   * 显示loading加载框
   */
  public void showLoading() {
    // Showing a dialog on a finishing activity can fail with a bad window token, and dialog is
    // only assigned in onCreate, hence both checks.
    if (!isFinishing() && dialog != null) {
      dialog.show();
    }
  }

  /**
   * 隐藏loading加载框
   */
  public void dismissLoading() {
    if (!isFinishing() && dialog != null) {
      dialog.dismiss();
    }
  }

  /**
   * 处理网络状态
   */
  protected <T> void checkState(HttpState<T> bean) {
    // LOADING shows the dialog, SUCCESS hides it, ERROR hides it and toasts getMsg(), and any
    // other state, including a null state, just hides it; bean itself must not be null.
    if (bean.getState() == HttpStateEnum.LOADING) {
      showLoading();
    } else if (bean.getState() == HttpStateEnum.SUCCESS) {
      dismissLoading();
    } else if (bean.getState() == HttpStateEnum.ERROR) {
      dismissLoading();
      // 显示错误信息
      ToastUtils.showShortToast(this, bean.getMsg());
    } else {
      dismissLoading();
    }
  }

  /**
   * 初始化View
   */
  public abstract void initView();

  /**
   * 逻辑代码
   */
  public abstract void initLogic();

  /**
   * 初始化监听器
   */
  public abstract void initListener();

  /**
   * 获取显示布局id
   */
  public abstract int getLayoutId();

  @Override
  public void onBackPressed() {
    // The keyboard is hidden before super because super may finish the activity and drop its
    // window.
    KeyboardUtils.hideSoftInput(this);
    super.onBackPressed();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // clear() disposes every subscription subclasses added, so callbacks do not reach a destroyed
    // activity.
    if (compositeDisposable != null) {
      compositeDisposable.clear();
    }
    // 关闭弹窗
    if (dialog != null && dialog.isShowing()) {
      // Dismissing only when showing avoids a leaked window when the activity is destroyed
      // mid-load.
      dialog.dismiss();
    }
    // Matches addAcitivity and PushOberver.add in onCreate; without it the destroyed activity
    // would stay referenced and keep receiving pushes.
    ActivityManager.getInstance().removeAcitivity(this);
    // 取消推送订阅
    PushOberver.remove(this);
  }

  /**
   * 推送消息接口
   *
   * @param messageModel 消息流
   */
  @Override
  public void PushMessage(MessageModel messageModel) {
  }

  @Override
  public void finish() {
    // The finish trace is recorded before super.finish, unlike BaseFragmentActivity, which records
    // it after.
    ActivityInfo.finishActivity(this.getClass().getName());
    super.finish();
  }

  /**
   * 初始化跳转
   */
  protected void readyGo(Class<?> clz) {
    // A null bundle means no extras are added to the intent.
    readyGo(clz, null);
  }

  /**
   * 带参数跳转
   */
  public void readyGo(Class<?> clz, Bundle bundle) {
    Intent intent = new Intent(this, clz);
    if (bundle != null) {
      intent.putExtras(bundle);
    }
    startActivity(intent);
  }

  /**
   * 初始化跳转并关闭页面
   */
  protected void readyGoThenKill(Class<?> clz) {
    readyGoThenKill(clz, null);
  }

  /**
   * 带参数跳转并关闭页面
   */
  public void readyGoThenKill(Class<?> clz, Bundle bundle) {
    // The target is started before this activity finishes, so there is no moment with neither
    // screen on the stack.
    readyGo(clz, bundle);
    finish();
  }

  /**
   * 带参数跳转并关闭页面
   */
  public void readyGoThenKill(Class<?> clz, Bundle bundle, ArrayList<String> list) {
    readyGo(clz, bundle, list);
    finish();
  }

  /**
   * 带参数跳转
   */
  protected void readyGo(Class<?> clz, Bundle bundle, ArrayList<String> list) {
    Intent intent = new Intent(this, clz);
    if (bundle != null) {
      intent.putExtras(bundle);
    }
    if (list != null) {
      // The list travels under the key "list"; the receiving screen must read it with
      // getStringArrayListExtra("list").
      intent.putStringArrayListExtra("list", list);
    }
    startActivity(intent);
  }

  /**
   * 初始化跳转并获取结果
   */
  protected void readyGoForResult(Class<?> clz, int requestCode) {
    Intent intent = new Intent(this, clz);
    // The result comes back through onActivityResult with this requestCode.
    startActivityForResult(intent, requestCode);
  }

  /**
   * 带参数跳转并获取结果
   */
  protected void readyGoForResult(Class<?> clz, int requestCode, Bundle bundle) {
    Intent intent = new Intent(this, clz);
    if (bundle != null) {
      intent.putExtras(bundle);
    }
    startActivityForResult(intent, requestCode);
  }

  @Override
  protected void onStart() {
    ActivityInfo.onStartTrace(this.getClass().getName());
    super.onStart();
    ActivityInfo.endStartTrace(this.getClass().getName());
  }

  @Override
  protected void onRestart() {
    ActivityInfo.onReStartTrace(this.getClass().getName());
    super.onRestart();
    ActivityInfo.endReStartTrace(this.getClass().getName());
  }

  @Override
  protected void onResume() {
    ActivityInfo.resumeActivity(this.getClass().getName());
    super.onResume();
    ActivityInfo.endResumeTrace(this.getClass().getName());
  }

  @Override
  protected void onPause() {
    ActivityInfo.pauseActivity(this.getClass().getName());
    super.onPause();
    ActivityInfo.endPauseActivity(this.getClass().getName());
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Here the trace call follows super and takes no class name, unlike the other callbacks.
    ActivityInfo.stopActivity();
  }
}
