// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): the camera view; there is no camera device here, so the preview is a dark area and a capture yields a plain frame (private field mCaptureLayout, read by the app by reflection); written for this project from its callers.
package com.tencent.qcloud.tim.uikit.component.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class JCameraView extends FrameLayout {
    public interface JCameraListener {
        void captureSuccess(Bitmap bitmap);
    }

    private final CaptureLayout mCaptureLayout;
    private JCameraListener mListener;

    public JCameraView(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#202020"));
        TextView preview = new TextView(context);
        preview.setText("相机预览");
        preview.setTextColor(Color.GRAY);
        addView(preview, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mCaptureLayout = new CaptureLayout(context);
        addView(mCaptureLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mCaptureLayout.setCaptureListener(v -> {
            Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            new Canvas(frame).drawColor(Color.DKGRAY);
            if (mListener != null) mListener.captureSuccess(frame);
        });
    }

    public void setJCameraListener(JCameraListener listener) { mListener = listener; }
    public void setLeftClickListener(OnClickListener listener) { mCaptureLayout.setReturnListener(listener); }
}
