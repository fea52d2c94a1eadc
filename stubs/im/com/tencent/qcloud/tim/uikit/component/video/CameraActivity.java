// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): the camera screen (its view has the app's R.id.jcameraview); a capture is saved as a picture and handed to the static mCallBack, then the screen closes; written for this project from its callers.
package com.tencent.qcloud.tim.uikit.component.video;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.utils.FileUtil;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

public class CameraActivity extends Activity {
    /** Receives the picture's path; set by the caller before starting this screen. */
    public static IUIKitCallBack mCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JCameraView view = new JCameraView(this);
        view.setId(ScreenUtil.idOf(this, "jcameraview"));
        setContentView(view);
        view.setLeftClickListener(v -> finish());
        view.setJCameraListener(bitmap -> {
            String path = FileUtil.saveBitmap("JCamera", bitmap);
            IUIKitCallBack cb = mCallBack;
            if (cb != null) {
                if (path.isEmpty()) cb.onError("CameraActivity", -1, "保存图片失败");
                else cb.onSuccess(path);
            }
            finish();
        });
    }
}
