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


    private static String strLeft = "";
    private static String strRight = "";
    private static String centerContent = "";
    private static String Strtitle = "";

    public static TwoBtTitleDialog getInstance(String title, String strLeft, String strRight, String centerContent){
        TwoBtTitleDialog dialog = new TwoBtTitleDialog();
        dialog.setCanceledBack(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setGravity(Gravity.CENTER);
        TwoBtTitleDialog.strLeft = strLeft;
        TwoBtTitleDialog.strRight = strRight;
        Strtitle = title;
        TwoBtTitleDialog.centerContent = centerContent;

        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        TextView tv_left = view.findViewById(R.id.tv_left);
        TextView tv_right = view.findViewById(R.id.tv_right);
        TextView tv_content = view.findViewById(R.id.tv_content);
        TextView tv_title = view.findViewById(com.melsanor.kandian.R.id.tv_title);

        tv_content.setText(centerContent);
        tv_left.setText(strLeft);
        tv_right.setText(strRight);
        tv_title.setText(Strtitle);

        RxBindingUtils.setOnClickListener(tv_left, this);
        RxBindingUtils.setOnClickListener(tv_right, this);
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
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
