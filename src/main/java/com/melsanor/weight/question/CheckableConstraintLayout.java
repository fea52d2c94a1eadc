package com.melsanor.weight.question;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * An answer option. setChecked shows it as picked or not (and sets state_checked for children
 * that duplicate the parent state); after that the answer states may mark it: setRightState (a
 * right option that was picked), setRightNoSelectState (a right option that was missed),
 * setErrorState (a wrong option that was picked).
 */
public class CheckableConstraintLayout extends ConstraintLayout implements Checkable {
    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
    private boolean checked;

    public CheckableConstraintLayout(Context context) {
        this(context, null);
    }

    public CheckableConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint("#FFFFFF", "#E5E5E5");
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        refreshDrawableState();
        if (checked) paint("#FFF7F2", "#FF7224");
        else paint("#FFFFFF", "#E5E5E5");
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    public void setRightState() {
        paint("#ECFFF5", "#1FCD70");
    }

    public void setRightNoSelectState() {
        paint("#FFFFFF", "#1FCD70");
    }

    public void setErrorState() {
        paint("#FFF2F2", "#FB6965");
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) mergeDrawableStates(state, CHECKED_STATE);
        return state;
    }

    private void paint(String fill, String stroke) {
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable d = new GradientDrawable();
        d.setColor(Color.parseColor(fill));
        d.setStroke(Math.max(1, (int) density), Color.parseColor(stroke));
        d.setCornerRadius(6 * density);
        setBackground(d);
    }
}
