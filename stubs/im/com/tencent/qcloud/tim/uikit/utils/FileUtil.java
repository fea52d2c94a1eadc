// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): files for the chat: bitmaps saved under the app's files, paths from Uris (content Uris are copied to the cache); written for this project from its callers.
package com.tencent.qcloud.tim.uikit.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.tencent.qcloud.tim.uikit.TUIKit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    /** The kit's folder {@code dir} under the app's external (else internal) files. */
    public static File dir(String dir) {
        Context c = TUIKit.getAppContext();
        File base = c.getExternalFilesDir(null);
        File f = new File(base != null ? base : c.getFilesDir(), dir);
        f.mkdirs();
        return f;
    }

    /** Saves a JPEG under {@code dir}; returns its path, or "" when it cannot be written. */
    public static String saveBitmap(String dir, Bitmap bitmap) {
        File f = new File(dir(dir), "picture_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return f.getAbsolutePath();
        } catch (Exception e) {
            TUIKitLog.e("FileUtil", "saveBitmap failed " + e);
            return "";
        }
    }

    /** A readable file path for the Uri, or null. */
    public static String getPathFromUri(Uri uri) {
        if (uri == null) return null;
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) return uri.getPath();
        Context c = TUIKit.getAppContext();
        String name = null;
        try (Cursor cursor = c.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int data = cursor.getColumnIndex("_data");
                if (data >= 0 && cursor.getString(data) != null && new File(cursor.getString(data)).isFile()) return cursor.getString(data);
                int display = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (display >= 0) name = cursor.getString(display);
            }
        } catch (Exception ignored) {
            // fall back to copying the stream
        }
        if (name == null) name = uri.getLastPathSegment() != null ? new File(uri.getLastPathSegment()).getName() : "file";
        File out = new File(new File(c.getCacheDir(), "uri_" + System.currentTimeMillis()), name);
        out.getParentFile().mkdirs();
        try (InputStream in = c.getContentResolver().openInputStream(uri); OutputStream o = new FileOutputStream(out)) {
            if (in == null) return null;
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) o.write(buf, 0, n);
            return out.getAbsolutePath();
        } catch (Exception e) {
            TUIKitLog.e("FileUtil", "getPathFromUri failed " + e);
            return null;
        }
    }
}
