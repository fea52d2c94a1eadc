// Stand-in for the Tencent IM SDK v2 (com.tencent.imsdk.v2): video element (video and snapshot stay at the sender's local paths); written for this project from its callers.
package com.tencent.imsdk.v2;

public class V2TIMVideoElem extends V2TIMElem {
    String videoPath;
    String snapshotPath;
    int duration;

    public String getVideoPath() { return videoPath; }
    public String getSnapshotPath() { return snapshotPath; }
    public int getDuration() { return duration; }
}
