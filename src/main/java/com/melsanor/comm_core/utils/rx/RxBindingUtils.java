package com.melsanor.comm_core.utils.rx;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.melsanor.comm_core.base.BaseViewImpl;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * View events as Rx streams. Clicks are throttled to one per second; the clicked view is the item.
 * Disposing a stream removes its listener.
 */
public class RxBindingUtils {
    private static final long CLICK_WINDOW_SECONDS = 1;

    public static Disposable setViewClicks(final View view, Consumer<Object> action) {
        return Observable.create(emitter -> {
            view.setOnClickListener(emitter::onNext);
            emitter.setCancellable(() -> view.setOnClickListener(null));
        }).throttleFirst(CLICK_WINDOW_SECONDS, TimeUnit.SECONDS).subscribe(action);
    }

    public static Disposable setOnClickListener(final View view, final BaseViewImpl.OnClickListener listener) {
        return setViewClicks(view, o -> listener.onClick(view));
    }

    /** The current text at once, then the text after each change. */
    public static Observable<CharSequence> textChanges(final TextView view) {
        return Observable.create(emitter -> {
            final TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    emitter.onNext(s);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };
            emitter.onNext(view.getText());
            view.addTextChangedListener(watcher);
            emitter.setCancellable(() -> view.removeTextChangedListener(watcher));
        });
    }
}
