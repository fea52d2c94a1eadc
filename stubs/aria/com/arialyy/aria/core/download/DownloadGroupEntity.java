// Stand-in for Aria 3.6/3.7 (com.arialyy.aria.core.download): record of a group download, keyed by its group hash; written for this project from its callers.
package com.arialyy.aria.core.download;

import com.arialyy.aria.core.inf.AbsEntity;

/** The app only tells groups apart from single files; nothing here starts a group. */
public class DownloadGroupEntity extends AbsEntity {
    private String groupHash;

    @Override
    public String getKey() {
        return groupHash;
    }

    public String getGroupHash() {
        return groupHash;
    }
}
