// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): the camera's bottom bar: back, capture and a custom right button (private field iv_custom_right, read by the app by reflection); written for this project from its callers.
package com.tencent.qcloud.tim.uikit.component.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

public class CaptureLayout extends LinearLayout {
    private final TextView btn_return;
    private final TextView btn_capture;
    private final ImageView iv_custom_right;

    public CaptureLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = ScreenUtil.getPxByDp(24);
        setPadding(pad, pad, pad, pad);
        btn_return = new TextView(context);
        btn_return.setText("返回");
        btn_return.setTextColor(Color.WHITE);
        // TUIKit's capture button also records video on a long press, and confirm and cancel
        // buttons appear after a capture. Here a plain text view takes only a single tap and hands
        // over the frame at once.
        btn_capture = new TextView(context);
        btn_capture.setText("拍照");
        btn_capture.setGravity(Gravity.CENTER);
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.OVAL);
        ring.setColor(Color.WHITE);
        btn_capture.setBackground(ring);
        iv_custom_right = new ImageView(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.parseColor("#888888"));
        iv_custom_right.setImageDrawable(dot);
        int size = ScreenUtil.getPxByDp(72);
        addView(btn_return, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(btn_capture, new LayoutParams(size, size));
        LinearLayout right = new LinearLayout(context);
        right.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        right.addView(iv_custom_right, new LayoutParams(size / 2, size / 2));
        addView(right, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setReturnListener(OnClickListener l) {
        btn_return.setOnClickListener(l);
    }

    public void setCaptureListener(OnClickListener l) {
        btn_capture.setOnClickListener(l);
    }
}
