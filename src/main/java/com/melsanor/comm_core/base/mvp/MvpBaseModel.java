package com.melsanor.comm_core.base.mvp;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ActivityUtils;
import com.melsanor.comm_core.net.BaseModel;
import com.melsanor.comm_core.net.MVPModelCallbacks;
import com.melsanor.comm_core.weight.ViewLoading;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

/**
 * Base of the request models: api comes from initApi, and deploy runs a request off the main
 * thread and hands the result to the callbacks on it: onSuccess(data) for code 0, onException(model)
 * for any other code, onError(t) when the request fails. A request ends early when its screen's
 * lifecycle subject sends ON_DESTROY or when onDestroy is called.
 */
public abstract class MvpBaseModel<T> {

    protected T api;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public MvpBaseModel() {
        api = initApi();
    }

    protected abstract T initApi();

    protected <D> void deploy(Observable<BaseModel<D>> observable, PublishSubject<Lifecycle.Event> lifecycleSubject,
                              MVPModelCallbacks<D> callbacks) {
        deploy(observable, lifecycleSubject, callbacks, true);
    }

    /**
     * @param showLoading show ViewLoading on the top activity until the request ends
     */
    protected <D> void deploy(Observable<BaseModel<D>> observable, PublishSubject<Lifecycle.Event> lifecycleSubject,
                              final MVPModelCallbacks<D> callbacks, boolean showLoading) {
        Observable<BaseModel<D>> o = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        if (lifecycleSubject != null) {
            o = o.takeUntil(lifecycleSubject.filter(e -> e == Lifecycle.Event.ON_DESTROY));
        }
        final Activity loadingOn = showLoading ? ActivityUtils.getTopActivity() : null;
        if (loadingOn != null) {
            ViewLoading.show(loadingOn);
            o = o.doFinally(() -> ViewLoading.dismiss(loadingOn));
        }
        disposables.add(o.subscribeWith(new DisposableObserver<BaseModel<D>>() {
            @Override
            public void onNext(BaseModel<D> model) {
                if (model.getCode() == BaseModel.STATE_SUCCESS) {
                    callbacks.onSuccess(model.getData());
                } else {
                    callbacks.onException(model);
                }
            }

            @Override
            public void onError(Throwable e) {
                disposables.delete(this);
                callbacks.onError(e);
            }

            @Override
            public void onComplete() {
                disposables.delete(this);
            }
        }));
    }

    public void onDestroy() {
        disposables.clear();
    }
}
