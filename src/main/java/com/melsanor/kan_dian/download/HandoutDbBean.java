/*
 * An immutable holder: the constructor sets every final field once, and nothing in this class ever
 * assigns the non-final subjectId.
 */
package com.melsanor.kan_dian.download;

/** A downloaded handout file as read back from its download task. */
public class HandoutDbBean {
    private String subjectId;
    private final String courseId;
    private final String courseName;
    private final String date;
    private final String filePath;
    private final String fileName;
    private final String fileUrl;
    private final int sid;
    private final long readTime;

    /**
     * Six of the parameters are Strings in a row (courseId, courseName, date, filePath, fileName,
     * fileUrl), so swapped arguments still compile and go unnoticed.
     */
    public HandoutDbBean(String courseId, String courseName, String date, String filePath, String fileName,
                         String fileUrl, int sid, long readTime) {
        this.courseId = courseId;
        this.courseName = courseName;
        this.date = date;
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileUrl = fileUrl;
        this.sid = sid;
        this.readTime = readTime;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getDate() {
        return date;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public int getSid() {
        return sid;
    }
}
