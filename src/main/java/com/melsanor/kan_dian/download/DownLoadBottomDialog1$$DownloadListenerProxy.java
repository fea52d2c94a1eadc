/*
 * Passes each Aria download callback for a task to the matching package-private method of a
 * DownLoadBottomDialog1. The dialog instance arrives through setListener and is stored in obj.
 * Every callback forwards only the task, so the dialog can refresh the row for that task's entity.
 */
package com.melsanor.kan_dian.download;

import com.arialyy.aria.core.download.DownloadTask;
import com.arialyy.aria.core.scheduler.NormalTaskListener;

public   final class DownLoadBottomDialog1$$DownloadListenerProxy extends
NormalTaskListener<DownloadTask> {
  /**
   * Stays null until setListener runs, and every callback dereferences it without a check.
   */
  private DownLoadBottomDialog1 obj;

  /**
   * 任务进度回调
   */
  @Override
  public void onTaskRunning(com.arialyy.aria.core.download.DownloadTask task) {
    obj.taskRunning(task);
  }

  /**
   * 任务恢复回调
   */
  @Override
  public void onTaskResume(com.arialyy.aria.core.download.DownloadTask task) {
    obj.taskResume(task);
  }

  /**
   * 任务开始回调
   */
  @Override
  public void onTaskStart(com.arialyy.aria.core.download.DownloadTask task) {
    obj.taskStart(task);
  }

  /**
   * 任务取消回调
   */
  @Override
  public void onTaskCancel(com.arialyy.aria.core.download.DownloadTask task) {
    obj.taskCancel(task);
  }

  /**
   * 任务完成回调
   */
  @Override
  public void onTaskComplete(com.arialyy.aria.core.download.DownloadTask task) {
    obj.taskComplete(task);
  }

  /**
   * 任务执行失败回调
   */
  @Override
  public void onTaskFail(com.arialyy.aria.core.download.DownloadTask task, Exception e) {
    // The exception is dropped here; only the task reaches the dialog.
    obj.taskFail(task);
  }

  /**
   * 任务执行之前任务回调
   */
  @Override
  public void onPre(com.arialyy.aria.core.download.DownloadTask task) {
    obj.onPre(task);
  }

  /**
   * 任务等待回调
   */
  @Override
  public void onWait(com.arialyy.aria.core.download.DownloadTask task) {
    obj.onWait(task);
  }

  /**
   * 任务停止回调
   */
  @Override
  public void onTaskStop(com.arialyy.aria.core.download.DownloadTask task) {
    obj.taskStop(task);
  }

  @Override
  public void setListener(Object obj) {
    // The cast throws ClassCastException if anything other than a DownLoadBottomDialog1 is passed.
    this.obj = (DownLoadBottomDialog1)obj;
  }
}
