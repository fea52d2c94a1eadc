// Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk.v2): the SDK entry; login checks the account and sig against the in-process cloud (ImCloud) and every callback is posted to the main thread; written for this project from its callers.
package com.tencent.imsdk.v2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the SDK entry over the in-process cloud. initSDK ignores its context, app ID and config,
 * always returns true and posts onConnectSuccess at once, unlike the Tencent SDK, which connects
 * to its servers. login, logout and getUsersInfo then set or read the shared loginUser and status,
 * and the other managers check loginUser.
 */
public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    private static final V2TIMManager INSTANCE = new V2TIMManager();

    volatile String loginUser;
    volatile int status = V2TIM_STATUS_LOGOUT;
    volatile boolean initialized;
    volatile V2TIMGroupListener groupListener;

    public static V2TIMManager getInstance() { return INSTANCE; }
    public static V2TIMMessageManager getMessageManager() { return V2TIMMessageManager.INSTANCE; }
    public static V2TIMConversationManager getConversationManager() { return V2TIMConversationManager.INSTANCE; }
    public static V2TIMGroupManager getGroupManager() { return V2TIMGroupManager.INSTANCE; }

    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, final V2TIMSDKListener listener) {
        initialized = true;
        if (listener != null) ImCloud.post(listener::onConnectSuccess);
        return true;
    }

    /** Refuses (on the main thread) before initSDK, for an unknown account (70107) or a wrong sig (70003). */
    public void login(final String userID, final String userSig, final V2TIMCallback callback) {
        if (!initialized) {
            ImCloud.fail(callback, 6013, "sdk not initialized");
            return;
        }
        final int before = status;
        status = V2TIM_STATUS_LOGINING;
        ImCloud.post(() -> {
            int code = ImCloud.get().checkSig(userID, userSig);
            if (code == 0) {
                loginUser = userID;
                status = V2TIM_STATUS_LOGINED;
                if (callback != null) callback.onSuccess();
            } else {
                status = before;
                if (callback != null) callback.onError(code, code == 70107 ? "account not found" : "invalid userSig");
            }
        });
    }

    public void logout(V2TIMCallback callback) {
        loginUser = null;
        status = V2TIM_STATUS_LOGOUT;
        ImCloud.ok(callback);
    }

    public int getLoginStatus() { return status; }
    public String getLoginUser() { return loginUser; }
    public void setGroupListener(V2TIMGroupListener listener) { groupListener = listener; }

    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        if (loginUser == null) {
            ImCloud.fail(callback, 6014, "not logged in");
        } else if (userIDList == null || userIDList.isEmpty()) {
            ImCloud.fail(callback, 6017, "userIDList is empty");
        } else {
            List<V2TIMUserFullInfo> list = new ArrayList<>();
            for (String id : userIDList) {
                V2TIMUserFullInfo info = ImCloud.get().userInfo(id);
                if (info != null) list.add(info);
            }
            ImCloud.done(callback, list);
        }
    }
}
