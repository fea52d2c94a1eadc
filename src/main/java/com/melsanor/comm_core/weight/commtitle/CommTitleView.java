package com.melsanor.comm_core.weight.commtitle;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.melsanor.kan_dian.R;

/**
 * Title bar: an icon on the left (none unless ctv_leftIcon or setLeftIcon gives one) with the word
 * 返回 beside it, the title in the middle and a text button on the right. XML attributes:
 * ctv_title, ctv_rightText, ctv_leftIcon, ctv_textColor.
 */
public class CommTitleView extends RelativeLayout {
    private final ImageView leftView;
    private final TextView leftWordView;
    private final TextView titleView;
    private final TextView rightView;

    public CommTitleView(Context context) {
        this(context, null);
    }

    public CommTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        setMinimumHeight((int) (44 * density));

        leftView = new ImageView(context);
        leftView.setPadding(pad, pad, pad, pad);
        LayoutParams lp = new LayoutParams((int) (44 * density), (int) (44 * density));
        lp.addRule(ALIGN_PARENT_START);
        lp.addRule(CENTER_VERTICAL);
        addView(leftView, lp);

        leftWordView = new TextView(context);
        leftWordView.setText("返回");
        leftWordView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        leftWordView.setVisibility(GONE);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_START);
        lp.addRule(CENTER_VERTICAL);
        lp.setMarginStart((int) (36 * density));
        addView(leftWordView, lp);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        lp.leftMargin = lp.rightMargin = (int) (72 * density);
        addView(titleView, lp);

        rightView = new TextView(context);
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightView.setGravity(Gravity.CENTER);
        rightView.setPadding(pad, pad, pad, pad);
        rightView.setCompoundDrawablePadding((int) (4 * density));
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_END);
        lp.addRule(CENTER_VERTICAL);
        addView(rightView, lp);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommTitleView);
        titleView.setText(a.getString(R.styleable.CommTitleView_ctv_title));
        rightView.setText(a.getString(R.styleable.CommTitleView_ctv_rightText));
        int textColor = a.getColor(R.styleable.CommTitleView_ctv_textColor, Color.parseColor("#333333"));
        titleView.setTextColor(textColor);
        rightView.setTextColor(textColor);
        leftWordView.setTextColor(textColor);
        int icon = a.getResourceId(R.styleable.CommTitleView_ctv_leftIcon, 0);
        if (icon != 0) setLeftIcon(icon);
        a.recycle();
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public void setLeftIcon(@DrawableRes int resId) {
        leftView.setImageResource(resId);
        leftWordView.setVisibility(VISIBLE);
    }

    public ImageView getLeftView() {
        return leftView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getRightView() {
        return rightView;
    }

    public void setOnTitleBarListener(final OnTitleListener listener) {
        leftView.setOnClickListener(listener::onLeftClick);
        leftWordView.setOnClickListener(listener::onLeftClick);
        titleView.setOnClickListener(listener::onTitleClick);
        rightView.setOnClickListener(listener::onRightClick);
    }
}
