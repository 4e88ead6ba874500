/*
 * Base for fragments: it keeps the attached context, registers with PushOberver from onCreate to
 * onDestroy, and builds the view in a fixed order. onCreateView first hands arguments to
 * getBundleExtras, then inflates getLayoutId() through initContentView; onViewCreated binds
 * ButterKnife and calls initView, initData and initListener. onResume, onHiddenChanged and
 * setUserVisibleHint each funnel into the private visibleChanged(), which reports visibility to
 * subclasses only when all three visibility conditions hold. onDestroyView clears subscriptions
 * and releases the bindings made for that view.
 */
package com.prisalin.ydbox.common.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper;
import com.prisalin.ydbox.common.utils.UtilsLog;
import com.prisalin.ydbox.common.utils.listener.MessageModel;
import com.prisalin.ydbox.common.utils.listener.PushObserverListener;
import com.prisalin.ydbox.common.utils.observer.PushOberver;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseFragment extends Fragment implements PushObserverListener {

  /**
   * 日志标记
   */
  private final static String TAG = "BaseFragment";
  /**
   * 用于取消订阅,释放资源
   */
  protected CompositeDisposable compositeDisposable = new CompositeDisposable();
  /**
   * 视图
   */
  protected View mView;
  /**
   * 上下文
   */
  protected Context context;

  /**
   * Starts true and is cleared after the first visible callback; nothing resets it, so a view
   * recreated later reports isFirst as false.
   */
  private boolean mFirstTime = true;

  /**
   * Set in onViewCreated and released in onDestroyView, one binding per created view.
   */
  private Unbinder mUnbinder;

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    this.context = context;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    ActivityInfo.startCreateFragment(getActivity(), this);
    super.onCreate(savedInstanceState);
    // 加入推送订阅
    PushOberver.add(this);
    UtilsLog.e(this.getClass().getSimpleName() + ": 启动fragment");
    ActivityInfo.endCreateFragment(getActivity(), this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ActivityInfo.startTraceFragment(this.getClass().getName());
    // Arguments reach the subclass before inflation, and only when the fragment was given
    // arguments.
    if (getArguments() != null)
      getBundleExtras(getArguments());

    mView = initContentView(inflater, container, savedInstanceState);
    ActivityInfo.endTraceFragment(this.getClass().getName());
    return mView;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // 解析butterknife
    mUnbinder = ButterKnife.bind(this, view);
    // 初始化
    initView(view);
    // 初始化数据
    initData();
    // 初始化监听器
    initListener();
    UtilsLog.e(this.getClass().getSimpleName() + ": onViewCreated ");
    FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
  }

  @Override
  public void onResume() {
    ActivityInfo.startOnResumeFragment(getActivity(), this);
    super.onResume();
    // Called after super.onResume because isResumed() is only true from that point.
    visibleChanged();
    FragmentTrackHelper.trackFragmentResume(this);
    ActivityInfo.endOnResumeFragment(getActivity(), this);
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    ActivityInfo.startOnHiddenChanged(getActivity(),this,hidden);
    super.onHiddenChanged(hidden);
    visibleChanged();
    FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    ActivityInfo.endOnHiddenChanged(getActivity(),this,hidden);
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    ActivityInfo.startUserVisibleHint(getActivity(),this, isVisibleToUser);
    super.setUserVisibleHint(isVisibleToUser);
    // This can arrive before the fragment is resumed, for example inside a pager; isResumed() is
    // then false and nothing fires, and onResume later triggers the callback.
    visibleChanged();
    FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    ActivityInfo.endUserVisibleHint(getActivity(),this, isVisibleToUser);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // clear(), unlike dispose(), leaves the container usable for the next view.
    compositeDisposable.clear();
    // Set to null after unbinding so a second onDestroyView does not unbind twice.
    if (mUnbinder != null) {
      mUnbinder.unbind();
      mUnbinder = null;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // 取消推送订阅
    PushOberver.remove(this);
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  /**
   * Only ever reports true. Example: resumed with hint false, no call; hint becomes true, (true,
   * true) and mFirstTime turns false; hidden then shown again, (true, false).
   */
  private void visibleChanged() {
    // 当前Fragment可视
    if (!isHidden() && isResumed() && getUserVisibleHint()) {
      visibleChanged(true, mFirstTime);
      if (mFirstTime) {
        mFirstTime = false;
      }
    }
  }

  protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    int layoutResID = getLayoutId();
    // The parameter is already a LayoutInflater, so for any non-null inflater this branch runs and
    // inflation goes through XMLParseInstrumentation; attachToRoot is false because the fragment
    // manager adds the view itself.
    if (inflater instanceof LayoutInflater) {
      return XMLParseInstrumentation.inflate((LayoutInflater) inflater, layoutResID, container, false);
    }
    return inflater.inflate(layoutResID, container, false);
  }

  /**
   * 可视状态变更回掉
   *
   * @param isVisible 当前可视状态
   * @param isFirst   是否是第一次可视
   */
  public void visibleChanged(boolean isVisible, boolean isFirst) {
  }

  /**
   * 推送消息接口
   *
   * @param messageModel 消息流
   */
  @Override
  public void PushMessage(MessageModel messageModel) {
  }

  /**
   * 接口获取跳转传入的参数
   *
   * @param extras 传入的bundle
   */
  protected void getBundleExtras(Bundle extras) {
  }

  /**
   * 返回布局文件
   */
  public abstract int getLayoutId();

  /**
   * 初始化view
   */
  protected abstract void initView(View view);

  /**
   * 初始化数据
   */
  public abstract void initData();

  /**
   * 初始化监听器
   */
  public abstract void initListener();

  @Override
  public void onPause() {
    // Same start/super/end trace bracket as the other fragment callbacks.
    ActivityInfo.startOnPauseFragment(getActivity(), this);
    super.onPause();
    FragmentTrackHelper.trackFragmentPause(this);
    ActivityInfo.endOnPauseFragment(getActivity(), this);
  }

  @Override
  public void onStart() {
    ActivityInfo.startOnStartFragment(getActivity(), this);
    super.onStart();
    ActivityInfo.endOnStartFragment(getActivity(), this);
  }
}
