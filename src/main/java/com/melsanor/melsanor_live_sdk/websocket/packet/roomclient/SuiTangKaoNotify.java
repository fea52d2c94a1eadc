package com.melsanor.melsanor_live_sdk.websocket.packet.roomclient;

/** The teacher put a class quiz: its paper and the sequence at which it was put. */
public class SuiTangKaoNotify {
    public long iPaperId;
    public long lSequence;
}
