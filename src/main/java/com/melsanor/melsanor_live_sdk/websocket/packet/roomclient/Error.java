package com.melsanor.melsanor_live_sdk.websocket.packet.roomclient;

/** An error answered by the room server: message, code, and the operation the host should take (1 = leave). */
public class Error {
    private String sError;
    private int iCode;
    private int operation;

    public Error(String sError, int iCode, int operation) {
        this.sError = sError;
        this.iCode = iCode;
        this.operation = operation;
    }

    public String getsError() { return sError; }

    public int getiCode() { return iCode; }

    public int getOperation() { return operation; }
}
