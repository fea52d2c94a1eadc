/*
 * getInstance puts the two button texts and the question into the fragment arguments, and
 * onViewCreated reads them back from there. Both buttons send their clicks to this dialog's
 * onClick, which tells them apart by view id, runs the matching callback and then dismisses. The
 * callbacks sit in plain fields set through chainable setters. Set them after getInstance and
 * before the dialog is shown.
 */
package com.melsanor.kan_dian.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.melsanor.comm_core.base.BaseViewImpl;
import com.melsanor.comm_core.helper.BaseDialogHelper;
import com.melsanor.comm_core.utils.rx.RxBindingUtils;
import com.melsanor.kan_dian.R;

/**
 * A question with two buttons and no title: a tap runs that button's action (if set) and closes
 * the dialog.
 */
public class TwoButtonDialog extends BaseDialogHelper implements BaseViewImpl.OnClickListener {
    private static final String LEFT = "left";
    private static final String RIGHT = "right";
    private static final String CONTENT = "content";

    private onLeftClick mOnLeftClick;
    private onRightClick mOnRightClick;

    public static TwoButtonDialog getInstance(String strLeft, String strRight, String content) {
        TwoButtonDialog dialog = new TwoButtonDialog();
        Bundle args = new Bundle();
        args.putString(LEFT, strLeft);
        args.putString(RIGHT, strRight);
        args.putString(CONTENT, content);
        dialog.setArguments(args);
        // A back press closes the dialog, but a tap outside it does not.
        dialog.setCanceledBack(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setGravity(Gravity.CENTER);
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_two_button_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireArguments throws when the fragment has no arguments, so the dialog has to be
        // created through getInstance.
        Bundle args = requireArguments();
        TextView tvLeft = view.findViewById(R.id.tv_left);
        TextView tvRight = view.findViewById(R.id.tv_right);
        tvLeft.setText(args.getString(LEFT));
        tvRight.setText(args.getString(RIGHT));
        ((TextView) view.findViewById(R.id.tv_content)).setText(args.getString(CONTENT));
        RxBindingUtils.setOnClickListener(tvLeft, this);
        RxBindingUtils.setOnClickListener(tvRight, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_left) {
            // When no callback is set, the tap only closes the dialog.
            if (mOnLeftClick != null) mOnLeftClick.onLeft();
        } else if (v.getId() == R.id.tv_right) {
            if (mOnRightClick != null) mOnRightClick.onRight();
        }
        // Dismissal comes after the callback and happens for either button.
        dismiss();
    }

    /**
     * Returns this so the setters can be chained onto getInstance(...).
     */
    public TwoButtonDialog setOnLeftClick(onLeftClick onLeftClick) {
        this.mOnLeftClick = onLeftClick;
        return this;
    }

    public TwoButtonDialog setOnRightClick(onRightClick onRightClick) {
        this.mOnRightClick = onRightClick;
        return this;
    }

    public interface onLeftClick {
        void onLeft();
    }

    public interface onRightClick {
        void onRight();
    }
}
