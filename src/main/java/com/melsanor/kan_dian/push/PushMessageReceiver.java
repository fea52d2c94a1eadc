/*
 * Receives JPush callbacks: most only log, while tapping a notification routes the user by the
 * notification's extras, and registration or connection pushes the current registration id through
 * Jpush.attach. The extras JSON holds a top-level type and url plus a params object with cid,
 * ctype, projectId and campId; type selects a class screen (12), video playback (11), a web page
 * (21) or the main screen on tab 1 (22). A parse failure is only printed, so nothing opens.
 */
package com.melsanor.kan_dian.push;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.blankj.utilcode.util.ActivityUtils;
import com.melsanor.comm_core.web.WebViewActivity;
import com.melsanor.kan_dian.MainActivity;
import com.melsanor.kan_dian.api.Constant;
import com.melsanor.kan_dian.ui.home.activity.XiLieKeClassActivity;
import com.melsanor.kan_dian.ui.home.activity.XunLianYingClassActivity;
import com.melsanor.kan_dian.ui.home.fragment.XiLieKeClassFragment;
import com.melsanor.kan_dian.ui.home.fragment.XunLianYingClassFragment;
import com.melsanor.kan_dian.ui.live.VideoPlayActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class PushMessageReceiver extends JPushMessageReceiver {


    private static final String TAG = "PushMessageReceiver";

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        Log.e(TAG, "[onMessage] " + customMessage);
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        Log.e(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮");
        // The action extra tells which button was tapped; only the three my_extra values are
        // recognised, and each of them just logs.
        String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");

        //开发者根据不同 Action 携带的 extra 字段来分配不同的动作。
        if (nActionExtra == null) {
            Log.d(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        if (nActionExtra.equals("my_extra1")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }

    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {

        Log.e(TAG, "[onNotifyMessageArrived] " + notificationMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {

        try {

            // getJSONObject throws if params is absent, so a notification without params ends in
            // the catch and opens nothing; optInt gives 0 for any missing key.
            JSONObject jsonObject = new JSONObject(notificationMessage.notificationExtras);
            int cid = jsonObject.getJSONObject("params").optInt("cid");
            int ctype = jsonObject.getJSONObject("params").optInt("ctype");
            int projectId = jsonObject.getJSONObject("params").optInt("projectId");
            int campId = jsonObject.getJSONObject("params").optInt("campId");

            // A missing type gives 0, which matches no branch below.
            int type = jsonObject.optInt("type");
            String url = jsonObject.optString("url");
            // Values are written into the fragment companions as strings before the activity
            // starts; for projectId 5, XiLieKeClassFragment gets batch id "5". A ctype matching
            // neither constant opens nothing.
            if (type == 12) {
                if (ctype == Constant.Companion.getXLK()) {
                    XiLieKeClassFragment.Companion.setBatchId(projectId+"");
                    XiLieKeClassFragment.Companion.setStandalone(1);


                    ActivityUtils.startActivity(XiLieKeClassActivity.class);

                } else if (ctype == Constant.Companion.getXLY()) {
                    // For this ctype the same projectId is used as the term id, alongside campId.
                    XunLianYingClassFragment.Companion.setCampId(campId+"");
                    XunLianYingClassFragment.Companion.setStandalone(1);
                    XunLianYingClassFragment.Companion.setTermId(projectId+"");
                    ActivityUtils.startActivity(XunLianYingClassActivity.class);
                }

            } else if (type == 11) {
                // cid and ctype are passed as strings; a missing cid becomes "0".
                VideoPlayActivity.Companion.startVideoPlayActivityLocked(cid+"", ctype+"");

            } else if (type == 21) {
                // The url comes from the top level of the extras, not from params, and the
                // notification title is passed as the page title.
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", notificationMessage.notificationTitle);
                // The context here is not an Activity, so the new-task flag is needed to start one
                // from it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            } else if (type == 1) {

            } else if (type == 22) {
                Intent intent = new Intent(context, MainActivity.class);
                // Opens MainActivity with the DefaultTabIndex extra set to 1.
                intent.putExtra(MainActivity.DefaultTabIndex, 1);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        Log.e(TAG, "[onNotifyMessageDismiss] " + notificationMessage);
    }

    @Override
    public void onRegister(Context context, String s) {
        Log.e(TAG, "[onRegister] " + s);
        // Reads the id back from the SDK rather than using the s argument, then saves it and
        // refreshes the user.
        Jpush.attach(Jpush.getRegistrationID());

    }

    @Override
    public void onConnected(Context context, boolean b) {
        Log.e(TAG, "[onConnected] " + b);
        // Attaches only when the SDK already has a non-empty id, so a connect before registration
        // saves nothing.
        if (!Jpush.getRegistrationID().isEmpty()) {
            Jpush.attach(Jpush.getRegistrationID());

        }

    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Log.e(TAG, "[onCommandResult] " + cmdMessage);

    }

    /**
     * These tag, alias and mobile-number callbacks only pass through to the base class.
     */
    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        super.onNotificationSettingsCheck(context, isOn, source);
        Log.e(TAG, "[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source);
    }

    /**
     * Scans running processes for the one named after this package; it counts as background when
     * its importance is anything but foreground. If no process matches, or the match is in the
     * foreground, the result is false.
     */
    private boolean isRunningInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfos)
            if (appProcess.processName.equals(context.getPackageName())) {
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Log.i(context.getPackageName(), "处于后台" + appProcess.processName);
                    return true;
                }
                Log.i(context.getPackageName(), "处于前台" + appProcess.processName);
                break;
            }

        return false;

    }


}
