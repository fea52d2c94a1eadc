/*
 * Puts user touch scrolling behind a flag. While the flag is false, both touch methods return
 * false without calling RecyclerView's own handling, so a drag or fling never starts. Scrolling
 * from code does not go through these methods and works either way.
 */
package com.melsanor.weight.question;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that the user cannot scroll by touch until setScroll(true); scrolling from code
 * (scrollToPosition) always works.
 */
public class NoRecyclerView extends RecyclerView {
    /**
     * Starts false, so a new view ignores touch scrolling until setScroll(true) is called.
     */
    private boolean scroll;

    public NoRecyclerView(Context context) {
        this(context, null);
    }

    public NoRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScroll(boolean enabled) {
        this.scroll = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // With scroll false the && stops before super, so RecyclerView never sees the event and
        // cannot take over the gesture.
        return scroll && super.onInterceptTouchEvent(e);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return scroll && super.onTouchEvent(e);
    }
}
