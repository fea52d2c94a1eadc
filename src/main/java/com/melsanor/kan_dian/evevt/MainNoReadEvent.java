/*
 * Event wrapping one boolean that says whether there is a message, first set by the constructor.
 */
package com.melsanor.kan_dian.evevt;

public class MainNoReadEvent {

    private boolean isHasMsg;

    /**
     * setHasMsg can change it later.
     */
    public MainNoReadEvent(boolean hasMsg) {
        this.isHasMsg = hasMsg;
    }

    public boolean isHasMsg() {
        return isHasMsg;
    }

    public void setHasMsg(boolean hasMsg) {
        isHasMsg = hasMsg;
    }
}
