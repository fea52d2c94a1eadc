/*
 * Shows a centred message with a single button whose label and message come from getInstance, runs
 * an optional callback on tap, then closes.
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

public class OneButtonDialog extends BaseDialogHelper implements BaseViewImpl.OnClickListener {


    /**
     * Static, so every instance shares these and onActivityCreated shows whatever the latest
     * getInstance call stored.
     */
    private static String strCenter;
    private static String centerContent;

    public static OneButtonDialog getInstance(String strCenter, String centerContent){
        OneButtonDialog dialog = new OneButtonDialog();
        dialog.setCanceledBack(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setGravity(Gravity.CENTER);
        OneButtonDialog.strCenter = strCenter;
        OneButtonDialog.centerContent = centerContent;
        return dialog;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        TextView tv_confirm = view.findViewById(R.id.tv_sure);
        tv_confirm.setText(strCenter);

        TextView tv_content = view.findViewById(R.id.tv_content);
        tv_content.setText(centerContent);

        RxBindingUtils.setOnClickListener(tv_confirm, this);
    }


    @Override
    public void onClick(View v) {
        // The callback runs before dismiss; with no callback set, the tap only closes the dialog.
        if (mOnCenterClick != null) {
            mOnCenterClick.onCenter();
        }
        dismiss();
    }


    public interface onCenterClick{
        void onCenter();
    }

    onCenterClick mOnCenterClick;
    /**
     * Returns this so it can be chained onto getInstance.
     */
    public OneButtonDialog setOnCenterClick(onCenterClick onCenterClick){
        this.mOnCenterClick = onCenterClick;
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_one_button_layout;
    }
}
