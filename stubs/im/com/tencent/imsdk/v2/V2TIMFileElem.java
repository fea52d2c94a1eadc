// Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk.v2): file element; the file stays at the sender's path (the in-process cloud's storage) and downloadFile copies it; written for this project from its callers.
package com.tencent.imsdk.v2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class V2TIMFileElem extends V2TIMElem {
    String path;
    String fileName;
    long fileSize;

    public String getPath() { return path; }
    public String getFileName() { return fileName; }
    public long getFileSize() { return fileSize; }

    /** Copies the stored file to {@code path}; progress and result arrive on the main thread. */
    public void downloadFile(String path, final V2TIMDownloadCallback callback) {
        File src = this.path == null ? null : new File(this.path);
        if (src == null || !src.isFile() || path == null) {
            ImCloud.post(() -> { if (callback != null) callback.onError(6004, "file not found"); });
            return;
        }
        final long total = src.length();
        File dst = new File(path);
        if (dst.getParentFile() != null) dst.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        } catch (final java.io.IOException e) {
            ImCloud.post(() -> { if (callback != null) callback.onError(6005, String.valueOf(e.getMessage())); });
            return;
        }
        ImCloud.post(() -> {
            if (callback == null) return;
            callback.onProgress(new V2ProgressInfo(total, total));
            callback.onSuccess();
        });
    }
}
