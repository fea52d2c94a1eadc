/*
 * Builds GradientDrawable shapes, and for pressed feedback a StateListDrawable of two shapes, then
 * sets them as the view's background. The TextView forms also set the text colour. Colour ids are
 * resolved through CommonUtils.getColor, and radii and stroke width pass through dip2px.
 */
package com.melsanor.comm_core.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;

/**
 * Rounded backgrounds drawn in code. Colours are colour resource ids, radii are in dp. The
 * four-colour forms without a radius are fully rounded (a circle on a square view) and take
 * (pressed fill, stroke, text) or (fill, pressed fill, stroke, text).
 */
public class DrawableUtils {
    /**
     * Used as a radius far beyond half of any ordinary view side, which gives the fully rounded
     * shape.
     */
    private static final int FULL_ROUND_DP = 1000;

    /** Outline of the colour, no fill. */
    public static void setRoundLineBg(View view, int radius, @ColorRes int color) {
        view.setBackground(shape(radius, Color.TRANSPARENT, CommonUtils.getColor(color)));
    }

    public static void setRoundLineBg(TextView view, @ColorRes int pressedColor, @ColorRes int strokeColor, @ColorRes int textColor) {
        view.setBackground(states(shape(FULL_ROUND_DP, Color.TRANSPARENT, CommonUtils.getColor(strokeColor)),
                shape(FULL_ROUND_DP, CommonUtils.getColor(pressedColor), CommonUtils.getColor(strokeColor))));
        view.setTextColor(CommonUtils.getColor(textColor));
    }

    public static void setRoundBg(View view, int radius, @ColorRes int bgColor) {
        // A stroke colour of 0 means no outline is drawn.
        view.setBackground(shape(radius, CommonUtils.getColor(bgColor), 0));
    }

    public static void setRoundBg(TextView view, int radius, @ColorRes int bgColor, @ColorRes int textColor) {
        setRoundBg((View) view, radius, bgColor);
        view.setTextColor(CommonUtils.getColor(textColor));
    }

    public static void setTvRoundLineBg(TextView view, @ColorRes int fillColor, @ColorRes int pressedColor,
                                        @ColorRes int strokeColor, @ColorRes int textColor) {
        int stroke = CommonUtils.getColor(strokeColor);
        view.setBackground(states(shape(FULL_ROUND_DP, CommonUtils.getColor(fillColor), stroke),
                shape(FULL_ROUND_DP, CommonUtils.getColor(pressedColor), stroke)));
        view.setTextColor(CommonUtils.getColor(textColor));
    }

    /** strokeColor 0 draws no outline. */
    private static GradientDrawable shape(int radiusDp, int fill, int strokeColor) {
        GradientDrawable d = new GradientDrawable();
        // For example, 8dp at density 2 gives (int)(16 + 0.5) = 16 px.
        d.setCornerRadius(CommonUtils.dip2px(radiusDp));
        d.setColor(fill);
        // Color.TRANSPARENT is also 0, so a transparent stroke colour is dropped the same way.
        if (strokeColor != 0) {
            // A 1dp stroke that is at least 1 px; at density 0.75, dip2px already gives (int)(0.75
            // + 0.5) = 1.
            d.setStroke(Math.max(1, CommonUtils.dip2px(1)), strokeColor);
        }
        return d;
    }

    private static StateListDrawable states(GradientDrawable normal, GradientDrawable pressed) {
        StateListDrawable s = new StateListDrawable();
        // Order matters: the first matching state wins and the empty set matches everything, so
        // the pressed state must come first.
        s.addState(new int[]{android.R.attr.state_pressed}, pressed);
        s.addState(new int[]{}, normal);
        return s;
    }
}
