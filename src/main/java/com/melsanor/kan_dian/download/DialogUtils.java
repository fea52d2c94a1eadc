package com.melsanor.kan_dian.download;

import android.app.AlertDialog;
import android.content.Context;

/** Confirmations of the download screens. */
public class DialogUtils {

    public interface onClick {
        void sure();
    }

    /** Asks before the checked files are deleted; sure() runs only on 删除. */
    public static void deleteFile(Context context, final onClick listener) {
        new AlertDialog.Builder(context)
                .setMessage("确定删除所选文件吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("删除", (dialog, which) -> listener.sure())
                .show();
    }
}
