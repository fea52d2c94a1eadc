/*
 * Generic response envelope holding a status code, message and typed payload; getMsg returns an
 * empty string instead of a null message.
 */
package com.melsanor.comm_core.net;

public class BaseModel<T> {
    public static final int STATE_SUCCESS = 0;
    public static final int STATE_FAILURE = 1;
    public static final int STATE_EXCEPTION = -1;


    public int code;
    public String msg;
    public T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg == null ? "" : msg;
    }

    public T getData() {
        return data;
    }
}
