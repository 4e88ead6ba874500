/*
 * Deprecated base activity without view binding or a loading dialog. onCreate sets the soft input
 * mode and closes at once if launched with FLAG_ACTIVITY_BROUGHT_TO_FRONT; otherwise it sets the
 * layout and calls initView, initLogic and initListener. The toast helpers wrap ToastUtils, and
 * their Debug variants show only when Config.isDebug is set. Touch events that reach the activity
 * hide the keyboard, and the readyGo helpers match those of BaseActivity.
 */
package com.prisalin.ydbox.common.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.prisalin.ydbox.common.config.Config;
import com.prisalin.ydbox.common.utils.KeyboardUtils;
import com.prisalin.ydbox.common.utils.ToastUtils;

/**
 * FragmentActivity基类
 */
@Deprecated
public abstract class BaseFragmentActivity extends AppCompatActivity {
  /**
   * Static, so it holds the simple name of whichever subclass ran onCreate most recently.
   */
  protected static String TAG = "BaseFragmentActivity";
  public Activity mContext;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    ActivityInfo.startTraceActivity(this.getClass().getName());
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//输入方式
    // The second call replaces the first, so the effective mode is resize plus keyboard hidden on
    // entry.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);//输入方式
    super.onCreate(savedInstanceState);
    // With that flag the screen finishes without setting a layout or running the hooks, but the
    // trace is still closed before returning.
    if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
      finish();
      ActivityInfo.endTraceActivity(this.getClass().getName());
      return;
    }
    mContext = this;
    TAG = this.getClass().getSimpleName();
    // 设置布局内容
    setContentView(getLayoutId());
    initView();
    initLogic();
    initListener();
    ActivityInfo.endTraceActivity(this.getClass().getName());
  }

  @Override
  public void onBackPressed() {
    // Here the keyboard is hidden after super, the reverse of BaseActivity.
    super.onBackPressed();
    KeyboardUtils.hideSoftInput(this);
  }

  protected void showShortToastDebug(String resId) {
    // The toast shows only in debug builds; otherwise the call does nothing.
    if (Config.isDebug)
      ToastUtils.showShortToast(this, resId);
  }

  protected void showShortToast(int resId) {
    ToastUtils.showShortToast(this, resId);
  }

  protected void showShortToast(String resId) {
    ToastUtils.showShortToast(this, resId);
  }

  protected void showLongToastDebug(String resId) {
    if (Config.isDebug)
      ToastUtils.showLongToast(this, resId);
  }

  protected void showLongToast(int resId) {
    ToastUtils.showLongToast(this, resId);
  }

  protected void showLongToast(String resId) {
    ToastUtils.showLongToast(this, resId);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // On ACTION_DOWN with a focused view, the keyboard is hidden with HIDE_NOT_ALWAYS.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
      if (this.getCurrentFocus() != null) {
        if (this.getCurrentFocus().getWindowToken() != null) {
          if (imm != null)
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
      }
    }
    // For any action with a focused view, it returns whether hideSoftInputFromWindow hid the
    // keyboard, and super.onTouchEvent runs only when that is false or nothing has focus.
    if (getCurrentFocus() != null) {
      InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
      if (imm != null)
        return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }
    return super.onTouchEvent(event);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * 初始化View
   */
  protected abstract void initView();

  /**
   * 逻辑代码
   */
  protected abstract void initLogic();

  /**
   * 初始化监听器
   */
  protected abstract void initListener();

  /**
   * 获取显示布局id
   */
  protected abstract int getLayoutId();

  /**
   * 初始化跳转
   */
  protected void readyGo(Class<?> clz) {
    readyGo(clz, null);
  }

  /**
   * 带参数跳转
   */
  protected void readyGo(Class<?> clz, Bundle bundle) {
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
  protected void readyGoThenKill(Class<?> clz, Bundle bundle) {
    readyGo(clz, bundle);
    finish();
  }

  /**
   * 初始化跳转并获取结果
   */
  protected void readyGoForResult(Class<?> clz, int requestCode) {
    Intent intent = new Intent(this, clz);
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
  public void finish() {
    // The finish trace is recorded after super.finish.
    super.finish();
    ActivityInfo.finishActivity(this.getClass().getName());
  }

  @Override
  public void onStart() {
    ActivityInfo.onStartTrace(this.getClass().getName());
    super.onStart();
    ActivityInfo.endStartTrace(this.getClass().getName());
  }

  @Override
  public void onRestart() {
    ActivityInfo.onReStartTrace(this.getClass().getName());
    super.onRestart();
    ActivityInfo.endReStartTrace(this.getClass().getName());
  }

  @Override
  public void onResume() {
    ActivityInfo.resumeActivity(this.getClass().getName());
    super.onResume();
    ActivityInfo.endResumeTrace(this.getClass().getName());
  }

  @Override
  public void onPause() {
    ActivityInfo.pauseActivity(this.getClass().getName());
    super.onPause();
    ActivityInfo.endPauseActivity(this.getClass().getName());
  }

  @Override
  public void onStop() {
    super.onStop();
    // As in BaseActivity, the stop trace follows super and takes no class name.
    ActivityInfo.stopActivity();
  }

}
