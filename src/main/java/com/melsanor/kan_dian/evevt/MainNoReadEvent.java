package com.melsanor.kan_dian.evevt;

public class MainNoReadEvent {

    private boolean isHasMsg;

    /**
     * The isShow argument is stored as isHasMsg. setHasMsg can change it later.
     */
    public MainNoReadEvent(boolean isShow) {
        this.isHasMsg = isShow;
    }

    public boolean isHasMsg() {
        return isHasMsg;
    }

    public void setHasMsg(boolean showMsg) {
        isHasMsg = showMsg;
    }
}
