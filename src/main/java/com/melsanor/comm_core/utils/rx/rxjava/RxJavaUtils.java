package com.melsanor.comm_core.utils.rx.rxjava;

import com.melsanor.comm_core.utils.rx.rxjava.task.RxUITask;
import com.melsanor.comm_core.utils.rx.subsciber.BaseSubscriber;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Timers in seconds; every result is delivered on the main thread.
 */
public class RxJavaUtils {

    /** Runs the consumer once after the delay (0: after the current main-thread work). */
    public static Disposable delay(long seconds, Consumer<Long> consumer) {
        return Observable.timer(seconds, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

    /** Runs the consumer at once and then every interval, with the tick count 0, 1, 2 ... */
    public static Disposable polling(long intervalSeconds, Consumer<Long> consumer) {
        return Observable.interval(0, intervalSeconds, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

    /** Emits the seconds left, from total down to 0 one second apart, then completes. */
    public static Disposable countDown(final long totalSeconds, BaseSubscriber<Long> subscriber) {
        return Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(totalSeconds + 1)
                .map(tick -> totalSeconds - tick)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(subscriber);
    }

    public static <T> Disposable doInUIThread(RxUITask<T> task) {
        return Observable.just(task)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> t.doInUIThread(t.getInData()));
    }
}
