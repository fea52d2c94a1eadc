/*
 * Base fragment that turns lifecycle callbacks into Lifecycle.Event emissions on one
 * PublishSubject and keeps Rx subscriptions in a CompositeDisposable until onDestroy. Creation
 * runs initDataBeforeView, then inflation, then the find-init-listen-load sequence in
 * onViewCreated, and only then EventBus registration. onDestroyView undoes that registration, so
 * each new view registers once. Pause, stop and destroy are emitted before super; create, start
 * and resume are emitted after it.
 */
package com.melsanor.kan_dian.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ToastUtils;
import com.melsanor.comm_core.base.BaseViewImpl;
import com.melsanor.comm_core.helper.EventBusHelper;
import com.melsanor.comm_core.utils.CommonUtils;
import com.melsanor.comm_core.utils.rx.RxBindingUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

/**
 * Base fragment: onCreateView inflates getCreateViewLayoutId, and once the view exists findView,
 * initView, initListener and initDataAfterView run. Lifecycle events go through
 * getLifecycleSubject; a fragment with @Subscribe methods receives EventBus events while its view
 * exists.
 */
public abstract class TFragment extends Fragment implements BaseViewImpl, BaseViewImpl.OnClickListener {

    /**
     * Hot subject with no replay: a subscriber sees only events emitted after it subscribes, and
     * ON_DESTROY_VIEW is never emitted here.
     */
    private final PublishSubject<Lifecycle.Event> lifecycleSubject = PublishSubject.create();
    /**
     * clear in onDestroy disposes every added subscription but leaves the container open for later
     * adds.
     */
    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(Lifecycle.Event.ON_CREATE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before the layout exists, so overrides must not touch views.
        initDataBeforeView();
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; container only supplies layout parameters.
        return inflater.inflate(getCreateViewLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up before initView and initListener use them, and EventBus registration
        // comes last so no event arrives before the screen is set up.
        findView(view, savedInstanceState);
        initView(view, savedInstanceState);
        initListener();
        initDataAfterView();
        EventBusHelper.register(this);
    }

    @Override
    public void initDataBeforeView() {
    }

    public PublishSubject<Lifecycle.Event> getLifecycleSubject() {
        return lifecycleSubject;
    }

    /**
     * Held until onDestroy, not onDestroyView, so a subscription can outlive the view it was made
     * for.
     */
    public void addDisposable(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }

    /**
     * Throttled clicks (one per second), released with this fragment.
     */
    public void setOnClick(View view, Consumer<Object> action) {
        addDisposable(RxBindingUtils.setViewClicks(view, action));
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(getContext(), cls));
    }

    /**
     * With checkNetwork set, the screen opens only while a network is connected; otherwise a toast
     * says so.
     */
    public void startActivity(Class<?> cls, boolean checkNetwork) {
        // With checkNetwork false the network is never checked.
        if (checkNetwork && !CommonUtils.hasNetWorkConection()) {
            ToastUtils.showShort("网络连接失败，请检查网络");
            return;
        }
        startActivity(cls);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(Lifecycle.Event.ON_START);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onPause() {
        // Emitted before super, while the fragment is still resumed, so subscribers can react
        // before it pauses.
        lifecycleSubject.onNext(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration from onViewCreated before super, so a fragment whose view is
        // recreated registers again without being registered twice.
        EventBusHelper.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Emitted before the disposables are cleared, so subscribers that end on ON_DESTROY still
        // receive it.
        lifecycleSubject.onNext(Lifecycle.Event.ON_DESTROY);
        mCompositeDisposable.clear();
        super.onDestroy();
    }
}
