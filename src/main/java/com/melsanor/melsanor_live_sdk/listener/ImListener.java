/*
 * Receives the room chat's events on the main thread: the login and send outcomes, incoming
 * messages and announcements, earlier chat records, users coming and going, the room's
 * dissolution, muting and removal.
 */
package com.melsanor.melsanor_live_sdk.listener;

import com.melsanor.melsanor_live_sdk.websocket.packet.im.ImLiveAnnouncement;
import com.melsanor.melsanor_live_sdk.websocket.packet.im.ImLiveForbidStatus;
import com.melsanor.melsanor_live_sdk.websocket.packet.im.ImLiveLoginRes;
import com.melsanor.melsanor_live_sdk.websocket.packet.im.ImLiveReceiveMsgNotify;
import com.melsanor.melsanor_live_sdk.websocket.packet.im.ImLiveSendMsgRes;
import com.melsanor.melsanor_live_sdk.websocket.packet.im.PullVideoMsgRecord;
import com.melsanor.melsanor_live_sdk.websocket.packet.im.base.ImLiveUserInOutNotify;

import java.util.List;

/** The room's chat, on the main thread. */
public interface ImListener {
    void onImLoginSuccess(ImLiveLoginRes.DataBean dataBean);

    void onImLoginFailed(int code, String message);

    void onSendMsgSuccess(ImLiveSendMsgRes.DataBean dataBean);

    /**
     * Unlike onSendMsgSuccess, a failed send carries a code along with the data bean.
     */
    void onSendMsgFailed(int code, ImLiveSendMsgRes.DataBean dataBean);

    void onReceiveMsgNotify(ImLiveReceiveMsgNotify.DataBean dataBean);

    void onAnnouncementNotify(ImLiveAnnouncement.DataBean announcement);

    /** Chat records that were said before the user came in (live) or during the lesson (replay). */
    void onVideoMsgRecordFetch(List<PullVideoMsgRecord.MessageRecord> list);

    /**
     * Only a message is given here, with no code.
     */
    void onVideoMsgRecordFetchFailed(String errorMsg);

    void onUserInOutNotify(ImLiveUserInOutNotify.DataBean dataBean);

    void onChatRoomDissolve();

    /**
     * One callback covers both muting and unmuting; isForbid tells which of the two happened.
     */
    void onForbidStatusNotify(ImLiveForbidStatus.DataBean dataBean, boolean isForbid);

    void onImKickOutNotify(int code);

    /**
     * Gives only how many users went offline, not which users.
     */
    void onUserBatchOffline(int count);
}
