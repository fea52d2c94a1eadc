package com.melsanor.melsanor_live_sdk.listener;

import com.melsanor.melsanor_live_sdk.websocket.WebSocketClient;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.BeginLive;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.ContinueLive;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.EndLive;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.PauseLive;
import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.SuiTangKaoNotify;

/** The live room's state, on the main thread. */
public interface OnLiveListener {
    void onVideoWebSocketStateChanged(WebSocketClient.State state);

    void onBeginLive(BeginLive begin);

    void onEndLive(EndLive end);

    void onPauseLive(PauseLive pause);

    void onContinueLive(ContinueLive continueLive);

    /** The user was put out of the room: 1 logged in on another device, 2 removed by the teacher. */
    void onVideoKickOutNotify(int code);

    void onUserCountChange(int userCount);

    void onReceiveSuiTangKaoNotify(SuiTangKaoNotify suiTangKaoNotify);

    void onImWebSocketStateChanged(WebSocketClient.State state);
}
