/*
 * Shows a titled two-button dialog. getInstance stores the title, both button labels and the
 * message in the fragment arguments under four keys, and onActivityCreated reads them back into
 * the layout. Both buttons go through RxBindingUtils to onClick, which runs the matching optional
 * callback and then dismisses. Callbacks are set with chainable setters and are not part of the
 * arguments.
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

public class TwoBtTitleDialog extends BaseDialogHelper implements BaseViewImpl.OnClickListener {


    /**
     * These keys must match between getInstance and onActivityCreated.
     */
    private static final String LEFT = "left";
    private static final String RIGHT = "right";
    private static final String CONTENT = "content";
    private static final String TITLE = "title";

    public static TwoBtTitleDialog getInstance(String title, String strLeft, String strRight, String centerContent){
        TwoBtTitleDialog dialog = new TwoBtTitleDialog();
        dialog.setCanceledBack(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setGravity(Gravity.CENTER);
        // The texts go in the dialog's own arguments, so each dialog (also one the system
        // recreates) shows its own.
        Bundle args = new Bundle();
        args.putString(LEFT, strLeft);
        args.putString(RIGHT, strRight);
        args.putString(TITLE, title);
        args.putString(CONTENT, centerContent);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        // requireArguments throws when no arguments were set; getInstance always sets them, so
        // instances should be created through it.
        Bundle args = requireArguments();
        TextView tv_left = view.findViewById(R.id.tv_left);
        TextView tv_right = view.findViewById(R.id.tv_right);
        TextView tv_content = view.findViewById(R.id.tv_content);
        // The title id comes from com.melsanor.kandian.R, not from the R class used for the other
        // views.
        TextView tv_title = view.findViewById(com.melsanor.kandian.R.id.tv_title);

        // A key missing from the arguments yields null.
        tv_content.setText(args.getString(CONTENT));
        tv_left.setText(args.getString(LEFT));
        tv_right.setText(args.getString(RIGHT));
        tv_title.setText(args.getString(TITLE));

        RxBindingUtils.setOnClickListener(tv_left, this);
        RxBindingUtils.setOnClickListener(tv_right, this);
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Ids other than the two buttons are ignored; each button runs its callback, if set,
        // before dismiss.
        if (i == R.id.tv_left) {
            if (mOnLeftClick != null){
                mOnLeftClick.onLeft();
            }
            dismiss();
        } else if (i == R.id.tv_right) {

            if (mOnRightClick != null){
                mOnRightClick.onRight();
            }
            dismiss();
        }
    }



    /**
     * Held only on this instance, so a callback must be set on the same object that is shown.
     */
    onRightClick mOnRightClick;
    public TwoBtTitleDialog setOnRightClick(onRightClick onRightClick){
        this.mOnRightClick = onRightClick;
        return this;
    }


    onLeftClick mOnLeftClick;
    public TwoBtTitleDialog setOnLeftClick(onLeftClick onLeftClick){
        this.mOnLeftClick = onLeftClick;
        return this;
    }

    public interface onRightClick{
        void onRight();
    }
    public interface onLeftClick{
        void onLeft();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_two_button_title_layout;
    }
}
