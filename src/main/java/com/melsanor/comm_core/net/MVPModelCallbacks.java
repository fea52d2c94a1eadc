package com.melsanor.comm_core.net;

/**
 * Model回调给Presenter的回调接口
 *
 * @param <T>网络请求返回的数据类型
 */
public interface MVPModelCallbacks<T> {
    /**
     * 异常回调
     *
     * @param exception 异常通知给Presenter
     */
    public void onException(BaseModel exception);

    /**
     * 请求失败回调
     *
     * @param error 请求失败
     */
    public void onError(Throwable error);

    /**
     * 请求成功回调，数据回调给Presenter
     *
     * @param data 网络请求返回的数据
     */
    public void onSuccess(T data);

}
