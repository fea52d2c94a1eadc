package com.melsanor.melsanor_live_sdk.websocket.packet.roomclient;

/** The teacher ended the live. */
public class EndLive {
}
