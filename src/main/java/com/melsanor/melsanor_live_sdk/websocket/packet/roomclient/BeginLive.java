package com.melsanor.melsanor_live_sdk.websocket.packet.roomclient;

/** The teacher began the live. */
public class BeginLive {
}
