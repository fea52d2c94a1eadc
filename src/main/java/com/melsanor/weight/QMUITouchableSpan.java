/*
 * A text span whose colours follow a pressed flag that ITouchableSpan's setPressed stores.
 * setPressed only records the flag and redraws nothing, so whoever calls it must also get the text
 * redrawn before updateDrawState picks the pressed or the normal colour pair. Clicks reach the
 * subclass through onSpanClick.
 */
package com.melsanor.weight;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Clickable span drawn in the normal or pressed text and background colours (colour ints), without
 * an underline. A click goes to onSpanClick.
 */
public abstract class QMUITouchableSpan extends ClickableSpan implements ITouchableSpan {
    private final int normalTextColor;
    private final int pressedTextColor;
    private final int normalBgColor;
    private final int pressedBgColor;
    /**
     * Read only by updateDrawState. It starts false, so the span draws in its normal colours until
     * setPressed(true) is called.
     */
    private boolean pressed;

    public QMUITouchableSpan(int normalTextColor, int pressedTextColor, int normalBgColor, int pressedBgColor) {
        this.normalTextColor = normalTextColor;
        this.pressedTextColor = pressedTextColor;
        this.normalBgColor = normalBgColor;
        this.pressedBgColor = pressedBgColor;
    }

    public abstract void onSpanClick(View widget);

    @Override
    public void onClick(@NonNull View widget) {
        // onClick only forwards the click, so a subclass supplies onSpanClick and needs no
        // override of ClickableSpan's onClick.
        onSpanClick(widget);
    }

    @Override
    public void setPressed(boolean isPressed) {
        this.pressed = isPressed;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(pressed ? pressedTextColor : normalTextColor);
        // bgColor is a plain TextPaint field, so it is assigned directly instead of through a
        // setter.
        ds.bgColor = pressed ? pressedBgColor : normalBgColor;
        // super.updateDrawState is not called, so ClickableSpan's default link colour and
        // underline never apply; this line also turns off an underline set by any other span.
        ds.setUnderlineText(false);
    }
}
