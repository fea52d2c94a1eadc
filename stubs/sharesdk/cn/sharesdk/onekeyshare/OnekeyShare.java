// Stand-in for ShareSDK OnekeyShare (cn.sharesdk.onekeyshare): there is no WeChat here, so show() opens a plain dialog
// in its place, with the image to share; sending reports onComplete, cancelling onCancel, a missing image onError. No
// network. Written for this project from its callers.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
    private String imagePath;
    private String platform;
    private PlatformActionListener callback;

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /** The target to share to straight away. */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        final Platform target = new Platform(platform);
        if (imagePath == null || !new File(imagePath).isFile()) {
            if (callback != null) callback.onError(target, Platform.ACTION_SHARE, new FileNotFoundException(String.valueOf(imagePath)));
            return;
        }
        ImageView image = new ImageView(context);
        image.setAdjustViewBounds(true);
        image.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        new AlertDialog.Builder(context)
                .setTitle("分享到 " + platform)
                .setView(image)
                .setPositiveButton("发送", (dialog, which) -> {
                    if (callback != null) callback.onComplete(target, Platform.ACTION_SHARE, new HashMap<String, Object>());
                })
                .setNegativeButton("取消", (dialog, which) -> dialog.cancel())
                .setOnCancelListener(dialog -> {
                    if (callback != null) callback.onCancel(target, Platform.ACTION_SHARE);
                })
                .show();
    }
}
