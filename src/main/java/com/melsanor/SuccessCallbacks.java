package com.melsanor;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.melsanor.comm_core.net.BaseModel;
import com.melsanor.comm_core.net.MVPModelCallbacks;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Request callback that only needs onSuccess. By default a failed request and a non-zero code
 * show their message as a toast; subclasses that override them usually call super.
 */
public abstract class SuccessCallbacks<T> implements MVPModelCallbacks<T> {

    @Override
    public abstract void onSuccess(T data);

    @Override
    public void onError(Throwable e) {
        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            ToastUtils.showShort("网络连接失败，请检查网络");
        } else if (e instanceof SocketTimeoutException) {
            ToastUtils.showShort("网络连接超时，请稍后重试");
        } else if (e instanceof IOException && "Canceled".equals(e.getMessage())) {
            // The page that sent the request is gone; nothing to tell the user.
        } else if (e != null && !TextUtils.isEmpty(e.getMessage())) {
            ToastUtils.showShort(e.getMessage());
        }
    }

    @Override
    public void onException(BaseModel model) {
        if (model != null && !TextUtils.isEmpty(model.getMsg())) {
            ToastUtils.showShort(model.getMsg());
        }
    }
}
