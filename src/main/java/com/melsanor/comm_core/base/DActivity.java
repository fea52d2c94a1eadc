/*
 * Builds each screen in onCreate by calling the BaseViewImpl hooks in a fixed order on the root
 * view of the inflated layout. Each lifecycle callback is then mirrored into a PublishSubject that
 * request models watch for ON_DESTROY. The page is reported to HttpUtils by its simple class name,
 * alive in onCreate and destroyed in onDestroy. Subscriptions from addDisposable and setOnClick
 * share one CompositeDisposable that onDestroy clears.
 */
package com.melsanor.comm_core.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.melsanor.comm_core.net.HttpUtils;
import com.melsanor.comm_core.utils.CommonUtils;
import com.melsanor.comm_core.utils.rx.RxBindingUtils;
import com.melsanor.comm_core.weight.ViewLoading;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

/**
 * Base activity: onCreate runs the BaseViewImpl template, every lifecycle event is sent through
 * getLifecycleSubject (requests end on ON_DESTROY), and disposables added here are cleared in
 * onDestroy.
 */
public abstract class DActivity extends AppCompatActivity implements BaseViewImpl, BaseViewImpl.OnClickListener {

    /**
     * A PublishSubject replays nothing, so a request subscribed in initDataAfterView never sees
     * ON_CREATE. It only receives ON_START and the events after it.
     */
    private final PublishSubject<Lifecycle.Event> lifecycleSubject = PublishSubject.create();
    /**
     * clear() disposes what it holds but leaves the container usable, so later adds are still
     * tracked.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Created before the template hooks so a subclass can configure it in initDataBeforeView;
     * setIsImmersionBarEnabled replaces it.
     */
    protected ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reported before any hook runs, keyed by the simple class name, so two open activities of
        // one class share the same key.
        HttpUtils.markPageAlive(getClass().getSimpleName());
        lifecycleSubject.onNext(Lifecycle.Event.ON_CREATE);
        mImmersionBar = ImmersionBar.with(this);
        initDataBeforeView();
        setContentView(getCreateViewLayoutId());
        // The first child of the content frame is the root inflated from getCreateViewLayoutId;
        // findView and initView both receive it as inflateView.
        View root = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        findView(root, savedInstanceState);
        initView(root, savedInstanceState);
        initListener();
        // Runs last, so data loading can rely on views and listeners being set up.
        initDataAfterView();
    }

    @Override
    public void initDataBeforeView() {
    }

    public PublishSubject<Lifecycle.Event> getLifecycleSubject() {
        return lifecycleSubject;
    }

    public LayoutInflater getInflater() {
        return getLayoutInflater();
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * Lays this window out under a transparent status bar.
     */
    public void setIsImmersionBarEnabled() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.transparentStatusBar().init();
    }

    /**
     * The cast is unchecked: a wrong target type fails with ClassCastException at the caller's
     * assignment, not here.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T FBIA(@IdRes int id) {
        return (T) findViewById(id);
    }

    public void showProgressDialog() {
        ViewLoading.show(this);
    }

    public void hideProgressDialog() {
        ViewLoading.dismiss(this);
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * With checkNetwork set, the screen opens only while a network is connected; otherwise a toast
     * says so.
     */
    public void startActivity(Intent intent, boolean checkNetwork) {
        // With checkNetwork false the connection is never checked.
        if (checkNetwork && !CommonUtils.hasNetWorkConection()) {
            ToastUtils.showShort("网络连接失败，请检查网络");
            return;
        }
        startActivity(intent);
    }

    /**
     * Throttled clicks (one per second), released with this activity.
     */
    public void setOnClick(View view, Consumer<Object> action) {
        addDisposable(RxBindingUtils.setViewClicks(view, action));
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onPause() {
        // Teardown events are sent before super and ON_START/ON_RESUME after it, so observers see
        // each event while the activity is still in the matching state.
        lifecycleSubject.onNext(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleSubject.onNext(Lifecycle.Event.ON_DESTROY);
        // Runs after ON_DESTROY is emitted, so requests tied to the subject end through takeUntil
        // before click subscriptions are disposed.
        disposables.clear();
        // Uses the same key as markPageAlive in onCreate.
        HttpUtils.markPageDestroy(getClass().getSimpleName());
        super.onDestroy();
    }
}
