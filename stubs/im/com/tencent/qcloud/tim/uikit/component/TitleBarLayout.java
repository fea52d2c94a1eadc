// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): a title bar: left group (icon and text), middle title, right group (empty); written for this project from its callers.
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

public class TitleBarLayout extends LinearLayout {
    private final LinearLayout mLeftGroup;
    private final LinearLayout mRightGroup;
    private final ImageView mLeftIcon;
    private final TextView mLeftTitle;
    private final TextView mTitle;

    public TitleBarLayout(Context context) { this(context, null); }

    /**
     * TUIKit's title bar inflates its views from a layout resource and reads its own attributes.
     * This stub builds them in code and hands attrs only to LinearLayout, so no title-bar
     * attribute in attrs takes effect.
     */
    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(ScreenUtil.getPxByDp(48));
        int pad = ScreenUtil.getPxByDp(12);
        mLeftGroup = group(context, pad);
        mRightGroup = group(context, pad);
        mLeftIcon = new ImageView(context);
        mLeftTitle = text(context, 15);
        mTitle = text(context, 17);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setSingleLine(true);
        mLeftGroup.addView(mLeftIcon);
        mLeftGroup.addView(mLeftTitle);
        addView(mLeftGroup, new LayoutParams(ScreenUtil.getPxByDp(80), ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mTitle, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mRightGroup.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        addView(mRightGroup, new LayoutParams(ScreenUtil.getPxByDp(80), ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static LinearLayout group(Context context, int pad) {
        LinearLayout g = new LinearLayout(context);
        g.setGravity(Gravity.CENTER_VERTICAL);
        g.setPadding(pad, 0, pad, 0);
        return g;
    }

    private static TextView text(Context context, int sp) {
        TextView t = new TextView(context);
        t.setTextSize(sp);
        t.setTextColor(Color.BLACK);
        return t;
    }

    public void setOnLeftClickListener(OnClickListener listener) { mLeftGroup.setOnClickListener(listener); }
    public void setOnRightClickListener(OnClickListener listener) { mRightGroup.setOnClickListener(listener); }
    public void setLeftIcon(int resId) { mLeftIcon.setImageResource(resId); }
    public LinearLayout getRightGroup() { return mRightGroup; }
    public TextView getLeftTitle() { return mLeftTitle; }
    public TextView getMiddleTitle() { return mTitle; }
}
