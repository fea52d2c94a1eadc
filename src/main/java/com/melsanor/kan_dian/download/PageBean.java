package com.melsanor.kan_dian.download;

/** How far a downloaded file was read: progress is a percent text such as "35%". */
public class PageBean {
    private String filePath;
    private String progress;

    public PageBean(String filePath, String progress) {
        this.filePath = filePath;
        this.progress = progress;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getProgress() {
        return progress;
    }
}
