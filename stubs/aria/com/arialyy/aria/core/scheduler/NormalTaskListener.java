// Stand-in for Aria 3.6/3.7 (com.arialyy.aria.core.scheduler): base of the generated "$$DownloadListenerProxy" classes; written for this project from its callers.
package com.arialyy.aria.core.scheduler;

/** Aria instantiates the proxy named after the registered object, hands it that object, then calls it per event. */
public abstract class NormalTaskListener<TASK> {
    public void onPre(TASK task) {}
    public void onWait(TASK task) {}
    public void onTaskStart(TASK task) {}
    public void onTaskResume(TASK task) {}
    public void onTaskRunning(TASK task) {}
    public void onTaskStop(TASK task) {}
    public void onTaskCancel(TASK task) {}
    public void onTaskFail(TASK task, Exception e) {}
    public void onTaskComplete(TASK task) {}
    public void setListener(Object obj) {}
}
