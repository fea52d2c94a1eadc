// Stand-in for Aria 3.6/3.7 (com.arialyy.aria.core.download): record of one file download, keyed by its URL; written for this project from its callers.
package com.arialyy.aria.core.download;

import android.os.Parcel;
import android.os.Parcelable;

import com.arialyy.aria.core.inf.AbsEntity;

/**
 * Only the URL, name, path and the base's text, state, size and progress cross a Parcel here, in
 * that order, which createFromParcel reads back; Aria's DownloadEntity holds more fields, such as
 * its server file name and redirect details.
 */
public class DownloadEntity extends AbsEntity implements Parcelable {
    private String url;
    private String fileName;
    private String downloadPath;

    public DownloadEntity() {
    }

    @Override
    public String getKey() {
        return url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /** The file the download is written to. */
    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(fileName);
        dest.writeString(downloadPath);
        dest.writeString(getStr());
        dest.writeInt(getState());
        dest.writeLong(getFileSize());
        dest.writeLong(getCurrentProgress());
    }

    public static final Creator<DownloadEntity> CREATOR = new Creator<DownloadEntity>() {
        @Override
        public DownloadEntity createFromParcel(Parcel in) {
            DownloadEntity e = new DownloadEntity();
            e.url = in.readString();
            e.fileName = in.readString();
            e.downloadPath = in.readString();
            e.setStr(in.readString());
            e.setState(in.readInt());
            e.setFileSize(in.readLong());
            e.setCurrentProgress(in.readLong());
            return e;
        }

        @Override
        public DownloadEntity[] newArray(int size) {
            return new DownloadEntity[size];
        }
    };
}
