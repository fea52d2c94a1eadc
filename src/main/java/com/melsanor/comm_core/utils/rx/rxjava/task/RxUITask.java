package com.melsanor.comm_core.utils.rx.rxjava.task;

/**
 * Work for the main thread with its input; see RxJavaUtils.doInUIThread.
 */
public abstract class RxUITask<T> {
    private final T inData;

    public RxUITask(T inData) {
        this.inData = inData;
    }

    public T getInData() {
        return inData;
    }

    public abstract void doInUIThread(T t);
}
