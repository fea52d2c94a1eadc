// Stand-in for Aria 3.6/3.7 (com.arialyy.aria.core.inf): what every task record holds; written for this project from its callers.
package com.arialyy.aria.core.inf;

public abstract class AbsEntity implements IEntity {
    /** Free text the app stores with the task (here the JSON of its file record). */
    private String str;
    /** A record not yet started waits. */
    private int state = STATE_WAIT;
    private long fileSize;
    private long currentProgress;

    /** The key that identifies the task. */
    public abstract String getKey();

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(long currentProgress) {
        this.currentProgress = currentProgress;
    }
}
