/*
 * Prompts the user to turn on notifications: showDialog checks whether notifications are enabled
 * for the app and, if they are not, shows a two-button dialog whose right button opens this app's
 * system details settings page. The left button's handler is empty. show can be called directly to
 * display the dialog without the check.
 */
package com.melsanor.kan_dian.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.AppUtils;
import com.melsanor.kan_dian.dialog.TwoBtTitleDialog;

public class NotificationDialog {
    public static void showDialog(final Context context, FragmentManager supportFragmentManager) {
        if (isNotificationEnabled(context)) {
            return;
        }
        show(context, supportFragmentManager);
    }

    public static boolean isNotificationEnabled(Context context) {
        NotificationManagerCompat notification = NotificationManagerCompat.from(context);
        return notification.areNotificationsEnabled();

    }

    private static void gotoSet(Context mContext) {
        Intent localIntent = new Intent();
        // Uses the app-details settings action with a package URI built from this app's package
        // name, so the settings page for this app opens.
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", AppUtils.getAppPackageName(), null));
        // Needed because the caller may pass a non-Activity context, which cannot start an
        // activity without a new task.
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(localIntent);
    }

    public static void show(final Context context, FragmentManager fragmentManager) {


        final TwoBtTitleDialog dialog = TwoBtTitleDialog.getInstance("提示", "不允许", "允许", "收到消息系统第一时间通知你，精彩不错过");
        dialog.setOnLeftClick(new TwoBtTitleDialog.onLeftClick() {
            @Override
            public void onLeft() {


            }
        }).setOnRightClick(new TwoBtTitleDialog.onRightClick() {
            @Override
            public void onRight() {
                gotoSet(context);

            }
        }).show(fragmentManager, null);


    }
}
