/*
 * Sets up JPush push messaging: initJpush creates the app's notification channel and then starts
 * the SDK, while attach saves a registration id in SharedPreferences and refreshes the login user.
 * getRegistrationID reads the id from the SDK using the global application context.
 */
package com.melsanor.kan_dian.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.melsanor.helper.LoginInOutHelper;

public class Jpush {


    public static void initJpush(Context context) {
        createNotificationChannel(context);
        JPushInterface.setDebugMode(false);
        JPushInterface.init(context);

    }

    private static void createNotificationChannel(Context context) {

        // Notification channels exist only from Android 8.0 (O), so older versions skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "通知提醒";
            String CHANNEL_NAME = "通知提醒";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(channel);

        }


    }

    public static String getRegistrationID() {

        return JPushInterface.getRegistrationID(Utils.getApp());

    }

    public static void attach(String registrationId) {
        // The id is saved before initUser runs, so it is already stored when the user is
        // refreshed.
        SPUtils.getInstance().put("registrationid", registrationId);
        LoginInOutHelper.INSTANCE.initUser();
    }
}
