/*
 * Adapts Aria's normal task listener to DownloadModule: each task event hands its DownloadTask to
 * the module method for that event, so the module sees progress and state changes. The target
 * lives in obj, which setListener fills, so setListener must run before any event arrives.
 */
package com.prisalin.appstore.weex.module;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

/**
 * DownloadListener 代理文件
 * 请不要修改此文件的任何代码
 */
public final class DownloadModule$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {

  private DownloadModule obj;

  public void onTaskRunning(DownloadTask task) {
    obj.running(task);
  }

  public void onPre(DownloadTask task) {
    obj.onPre(task);
  }

  public void onTaskStop(DownloadTask task) {
    obj.taskStop(task);
  }

  public void onTaskResume(DownloadTask task) {
    obj.taskResume(task);
  }

  public void onTaskCancel(DownloadTask task) {
    obj.taskCancel(task);
  }

  public void onTaskStart(DownloadTask task) {
    obj.taskStart(task);
  }

  public void onWait(DownloadTask task) {
    obj.onWait(task);
  }

  public void onTaskComplete(DownloadTask task) {
    obj.taskComplete(task);
  }

  /**
   * The exception is not passed on; the module learns of the failure only from the task's own
   * state.
   */
  public void onTaskFail(DownloadTask task, Exception e) {
    obj.taskFail(task);
  }

  @Override
  public void setListener(Object obj) {
    this.obj = (DownloadModule) obj;
  }
}
