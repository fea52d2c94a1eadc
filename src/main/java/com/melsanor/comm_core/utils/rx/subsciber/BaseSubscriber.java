package com.melsanor.comm_core.utils.rx.subsciber;

import com.melsanor.comm_core.utils.rx.exception.RxException;

import io.reactivex.observers.DisposableObserver;

/**
 * Observer whose items go to onSuccess and whose errors arrive as RxException.
 */
public abstract class BaseSubscriber<T> extends DisposableObserver<T> {

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public final void onError(Throwable e) {
        onError(e instanceof RxException ? (RxException) e : new RxException(e));
    }

    @Override
    public void onComplete() {
    }

    public abstract void onError(RxException e);

    public abstract void onSuccess(T t);
}
