package com.melsanor.melsanor_live_sdk.listener;

import com.melsanor.melsanor_live_sdk.websocket.packet.roomclient.Promote;

/** Goods cards: live as the teacher pushes them, replay as the list pushed during the live. */
public interface PromotesListener {
    void onLivePromotesNotify(Promote promotes);

    void onPlaybackPromotesNotify(Promote[] promotes);
}
