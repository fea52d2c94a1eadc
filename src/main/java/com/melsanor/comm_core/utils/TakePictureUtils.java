/*
 * Camera path: checks the CAMERA permission, requests it if missing, and restarts the capture once
 * it is granted; the returned bitmap is saved as a JPEG in the cache directory. Album path: opens
 * the picker and copies the chosen content into a cache file. Results arrive through successful or
 * failed with one of the ERROR codes. The activity must forward both of its result callbacks,
 * since nothing here registers for them.
 */
package com.melsanor.comm_core.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Takes a picture with the camera or picks one from the album and hands it over as a file in the
 * app's cache. The activity forwards onRequestPermissionsResult and onActivityResult here. The
 * picture is not cropped, so isTailor is always false.
 */
public class TakePictureUtils {

    public interface takePictureCallBackListener {
        void successful(boolean isTailor, File outFile, Uri filePath);

        void failed(int errorCode, List<String> deniedPermissions);
    }

    public static final int ERROR_CANCELED = 1;
    public static final int ERROR_PERMISSION = 2;
    public static final int ERROR_READ = 3;

    /**
     * Both forwarding methods return early on any other code. The activity's own request codes
     * must not equal these, or its results would be handled here.
     */
    private static final int REQUEST_CAMERA = 0x5101;
    private static final int REQUEST_ALBUM = 0x5102;
    private static final int REQUEST_CAMERA_PERMISSION = 0x5103;

    private final Activity activity;
    private final takePictureCallBackListener listener;

    public TakePictureUtils(Activity activity, takePictureCallBackListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void startTakeWayByCarema() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Stops here; onRequestPermissionsResult starts the capture again once access is
            // granted.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            return;
        }
        // No output Uri is given, so the camera app returns its picture as a bitmap in the "data"
        // extra, which is read below.
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public void startTakeWayByAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CAMERA_PERMISSION) return;
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching grant result counts as denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // An interrupted request arrives with empty arrays; the length check turns it into
        // ERROR_PERMISSION with an empty list.
        if (denied.isEmpty() && permissions.length > 0) {
            startTakeWayByCarema();
        } else {
            listener.failed(ERROR_PERMISSION, denied);
        }
    }

    public void attachToActivityForResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM) return;
        // A missing Intent counts as cancelled, just like a non-OK result code.
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.failed(ERROR_CANCELED, Collections.<String>emptyList());
            return;
        }
        // The millisecond timestamp gives each result a new file; earlier files are not removed
        // here.
        File out = new File(activity.getCacheDir(), "picture_" + System.currentTimeMillis() + ".jpg");
        try {
            if (requestCode == REQUEST_CAMERA) {
                Bitmap bitmap = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
                if (bitmap == null) throw new IllegalStateException("no picture");
                try (OutputStream os = new FileOutputStream(out)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
                }
                // The camera path reports a file Uri of the saved copy. The album path below
                // reports the original content Uri.
                listener.successful(false, out, Uri.fromFile(out));
            } else {
                Uri uri = data.getData();
                if (uri == null) throw new IllegalStateException("no picture");
                try (InputStream in = activity.getContentResolver().openInputStream(uri);
                     OutputStream os = new FileOutputStream(out)) {
                    byte[] buf = new byte[8192];
                    // The copy ends when read returns 0 or -1.
                    for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
                }
                listener.successful(false, out, uri);
            }
        } catch (Exception e) {
            // Any failure while reading or writing, including the "no picture" cases above,
            // reports ERROR_READ.
            listener.failed(ERROR_READ, Collections.<String>emptyList());
        }
    }
}
