// Stand-in for Aria 3.6/3.7 (com.arialyy.aria.core): entry point of the downloader; written for this project from its callers.
package com.arialyy.aria.core;

import android.app.Dialog;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.arialyy.aria.core.download.DownloadReceiver;

public class Aria {

    /** Same as {@link #get}; the Application calls it once at start. */
    public static AriaManager init(Context context) {
        return AriaManager.of(context);
    }

    public static AriaManager get(Context context) {
        return AriaManager.of(context);
    }

    /** A receiver bound to obj (an Application, Activity, Fragment, Dialog or any object once Aria is set up). */
    public static DownloadReceiver download(Object obj) {
        return new DownloadReceiver(obj, AriaManager.of(contextOf(obj)));
    }

    /** Nothing in the app uploads; the call only names its caller, so there is nothing to return. */
    public static void upload(Object obj) {
        AriaManager.of(contextOf(obj));
    }

    private static Context contextOf(Object obj) {
        if (obj instanceof Context) return (Context) obj;
        if (obj instanceof Fragment) return ((Fragment) obj).getContext();
        if (obj instanceof Dialog) return ((Dialog) obj).getContext();
        return null;
    }
}
