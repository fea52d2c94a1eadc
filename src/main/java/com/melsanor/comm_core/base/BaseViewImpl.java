package com.melsanor.comm_core.base;

import android.os.Bundle;
import android.view.View;

/**
 * The screen template that DActivity and TFragment run, in this order: initDataBeforeView, the
 * layout of getCreateViewLayoutId, findView, initView, initListener, initDataAfterView.
 */
public interface BaseViewImpl {

    void initDataBeforeView();

    int getCreateViewLayoutId();

    void findView(View inflateView, Bundle savedInstanceState);

    void initView(View inflateView, Bundle savedInstanceState);

    void initListener();

    void initDataAfterView();

    /**
     * Click callback used with RxBindingUtils.setOnClickListener.
     */
    interface OnClickListener {
        void onClick(View v);
    }
}
