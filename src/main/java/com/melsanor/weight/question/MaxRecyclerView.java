/*
 * Caps a RecyclerView's height. The cap is read once in the constructor, and onMeasure narrows the
 * parent's height spec to at most that cap before the normal measure runs. A short list therefore
 * wraps its items, while a longer one stops at the cap and scrolls inside it.
 */
package com.melsanor.weight.question;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.melsanor.kan_dian.R;

/**
 * RecyclerView that grows with its items up to a maximum height: the mrv_maxHeight attribute, or
 * half the screen height without it.
 */
public class MaxRecyclerView extends RecyclerView {
    private final int maxHeight;

    public MaxRecyclerView(Context context) {
        this(context, null);
    }

    public MaxRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxRecyclerView);
        // Without the attribute, the cap is half the display height at construction time, for
        // example 1000 px on a 2000 px screen. The field is final, so the cap stays fixed for the
        // view's life.
        maxHeight = a.getDimensionPixelSize(R.styleable.MaxRecyclerView_mrv_maxHeight,
                getResources().getDisplayMetrics().heightPixels / 2);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // An UNSPECIFIED spec, as inside a scrolling parent, or any size over the cap becomes
        // AT_MOST cap. With a cap of 1000, EXACTLY 1200 becomes AT_MOST 1000, while EXACTLY 800 or
        // AT_MOST 600 pass through unchanged.
        if (MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED || MeasureSpec.getSize(heightSpec) > maxHeight) {
            heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
