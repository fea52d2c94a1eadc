/*
 * Shows a titled two-button consent dialog whose title, button labels and message come from
 * getInstance through static fields that onActivityCreated reads. When the message is empty,
 * onActivityCreated builds a default consent text with two tappable links, both opening
 * WebViewActivity with the same page and title. Either button runs its optional callback and then
 * dismisses through onClick, which is wired with plain click listeners rather than RxBindingUtils.
 */
package com.melsanor.kan_dian.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.melsanor.comm_core.helper.BaseDialogHelper;
import com.melsanor.comm_core.utils.CommonUtils;
import com.melsanor.comm_core.web.WebViewActivity;
import com.melsanor.kan_dian.R;
import com.melsanor.weight.QMUITouchableSpan;

public class PrivateDialog extends BaseDialogHelper {

    /**
     * Static, so every instance shows the texts from the most recent getInstance call.
     */
    private static String strLeft = "";
    private static String strRight = "";
    private static String centerContent = "";
    private static String strTitle = "";

    public static PrivateDialog getInstance(String title, String strLeft, String strRight, String centerContent) {
        PrivateDialog dialog = new PrivateDialog();
        dialog.setCanceledBack(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setGravity(Gravity.CENTER);
        PrivateDialog.strLeft = strLeft;
        PrivateDialog.strRight = strRight;
        strTitle = title;
        PrivateDialog.centerContent = centerContent;

        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        TextView tv_left = view.findViewById(R.id.tv_left);
        TextView tv_right = view.findViewById(R.id.tv_right);
        TextView tv_content = view.findViewById(R.id.tv_content);
        // Set before any text, so both a passed message and the default one use size 12.
        tv_content.setTextSize(12f);
        // The title id comes from com.melsanor.kandian.R, not from the R class used for the other
        // views.
        TextView tv_title = view.findViewById(com.melsanor.kandian.R.id.tv_title);

        tv_content.setText(centerContent);
        tv_left.setText(strLeft);
        tv_right.setText(strRight);
        tv_title.setText(strTitle);

        tv_left.setOnClickListener(this::onClick);
        tv_right.setOnClickListener(this::onClick);

        // 未传入内容时显示默认的隐私协议说明
        if (!TextUtils.isEmpty(centerContent)){
            // A non-empty message was already set above, and returning here keeps it.
            return;
        }

        // Each setForegroundColor and setClickSpan styles the segment appended just before it, so
        // only the two bracketed names become links; create() writes the result into tv_content.
        SpanUtils.with(tv_content)
                .append("请你务必审慎阅读、充分理解\"服务协议\"和“隐私政策\"各条款，包括但不限于:为了向你提供资料下载、内容分享等服务我们需要收集你的设备信息、操作日志等个人信息。你可以在设置\"中查看、变更、删除个人信息并管理你的授权。你可阅读")
                .append("《用户协议》")
                .setForegroundColor(CommonUtils.getColor(R.color.cl_4A90E2))
                .setClickSpan(new QMUITouchableSpan(CommonUtils.getColor(R.color.cl_4A90E2),
                        CommonUtils.getColor(R.color.cl_4A90E2),0,0 ) {
                    @Override
                    public void onSpanClick(View widget) {
                        Intent intent = new Intent(getContext(), WebViewActivity.class);
                        intent.putExtra("url", "https://www.privacy-host.example/static/privacy-kandian.html");
                        intent.putExtra("title", "用户协议和隐私政策");
                        // Needed because getContext() is not guaranteed to be an Activity, and
                        // starting an activity from another context requires a new task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    }
                })
                .append("和").append("《隐私政策》").setForegroundColor(CommonUtils.getColor(R.color.cl_4A90E2))
                .setClickSpan(new QMUITouchableSpan(CommonUtils.getColor(R.color.cl_4A90E2),
                        CommonUtils.getColor(R.color.cl_4A90E2),0,0 ) {
                    @Override
                    public void onSpanClick(View widget) {
                        Intent intent = new Intent(getContext(), WebViewActivity.class);
                        intent.putExtra("url", "https://www.privacy-host.example/static/privacy-kandian.html");
                        intent.putExtra("title", "用户协议和隐私政策");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    }
                })
                .append("了解详细信息。如你同意，请点击\"同意\"开始接受我们的服务。")
                .create();


    }


    /**
     * Taps on views other than the two buttons do nothing.
     */
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_left) {
            // The callback runs before dismiss and may be null, in which case the tap only closes
            // the dialog.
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

    /**
     * Callbacks live in instance fields, unlike the static texts, and the setters return this for
     * chaining.
     */
    public PrivateDialog setOnRightClick(onRightClick onRightClick) {
        this.mOnRightClick = onRightClick;
        return this;
    }

    onLeftClick mOnLeftClick;

    public PrivateDialog setOnLeftClick(onLeftClick onLeftClick) {
        this.mOnLeftClick = onLeftClick;
        return this;
    }

    public interface onRightClick {
        void onRight();
    }

    public interface onLeftClick {
        void onLeft();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_two_button_title_layout;
    }
}
