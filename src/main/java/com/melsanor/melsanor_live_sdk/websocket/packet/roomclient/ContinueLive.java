package com.melsanor.melsanor_live_sdk.websocket.packet.roomclient;

/** The teacher went on with the live. */
public class ContinueLive {
}
