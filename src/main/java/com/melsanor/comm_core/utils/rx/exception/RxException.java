package com.melsanor.comm_core.utils.rx.exception;

/**
 * An error of an Rx stream as BaseSubscriber reports it.
 */
public class RxException extends Exception {
    public RxException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
