// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit): dp conversion and the app's resource ids looked up by name (the kit's views carry ids the app reads through its R); written for this project from its callers.
package com.tencent.qcloud.tim.uikit.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

public class ScreenUtil {
    public static int getPxByDp(float dp) { return Math.round(dp * Resources.getSystem().getDisplayMetrics().density); }

    /** The app's id resource of that name (declared in the app's res), or a fresh view id when it has none. */
    public static int idOf(Context context, String name) {
        Resources r = context.getResources();
        int id = r.getIdentifier(name, "id", context.getPackageName());
        int label = context.getApplicationInfo().labelRes;
        if (id == 0 && label != 0) {
            try {
                id = r.getIdentifier(name, "id", r.getResourcePackageName(label));
            } catch (Resources.NotFoundException ignored) {
                // no resource package to look in
            }
        }
        return id != 0 ? id : View.generateViewId();
    }
}
