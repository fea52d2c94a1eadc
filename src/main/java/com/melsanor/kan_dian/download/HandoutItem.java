/*
 * The constructor sets the display texts and the path, and the setters fill in the other fields
 * later. checked starts false and is package-private, so OldBaseExpandableListAdapter in the same
 * package reads and flips it directly.
 */
package com.melsanor.kan_dian.download;

/** A child row of the handout list: one file, its reading progress and its check state. */
public class HandoutItem {
    public final String courseName;
    public final String date;
    public final String fileName;
    private final String filePath;
    private String subjectId;
    private String courseId;
    private String fileUrl;
    private int sid;
    /**
     * Shown as it is in the row, for example "50%" as saved by HandoutDetailActivity. It stays
     * null until set.
     */
    private String progress;
    boolean checked;

    public HandoutItem(String courseName, String date, String filePath, String fileName) {
        this.courseName = courseName;
        this.date = date;
        this.filePath = filePath;
        this.fileName = fileName;
    }

    /**
     * The adapter uses this path both to open the file and to delete it.
     */
    public String getPath() {
        return filePath;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }
}
