/*
 * Holds one downloaded lesson's record and carries it between components as a Parcelable. The
 * no-arg constructor leaves it to the setters; the all-field constructor takes every stored field
 * in declaration order. Getters and setters map one-to-one onto fields. A Parcel stores no field
 * names, so writeToParcel and the Parcel constructor must list the same fields in the same order.
 * isChecked is in neither list, so a bean rebuilt from a Parcel starts unchecked.
 */
package com.melsanor.kan_dian.ui.download.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A lesson video downloaded for offline play (greenDAO entity of MyAllFileDbBeanDao, table
 * MY_ALL_FILE_DB_BEAN; keyId is the primary key "_id", id the live/room id). It also carries what
 * the SDK needs to replay the lesson offline (sign, partnerId, userId, userRole, userAvatar, ts).
 * downloadPosition is a percent, finishData and playPosition are milliseconds. isChecked is the
 * row's check state in the edit mode of the download lists and is not stored.
 */
public class MyAllFileDbBean implements Parcelable {
    /**
     * Boxed so it can be null; writeValue and readValue carry that null through the Parcel.
     */
    private Long id;
    private String subjectId;
    private String subjectName;
    /**
     * Boxed like id and parcelled the same way, so a missing course id is still null after the
     * round trip.
     */
    private Long courseId;
    private String courseName;
    private String date;
    private String filePath;
    private int depositId;
    private int courseType;
    private int shuidiId;
    /**
     * Boxed Long, so a bean not yet given its key holds null; it is the identity DiffCallBack
     * matches rows on.
     */
    private Long keyId;
    private String loginUserId;
    /**
     * downloadPosition, playPosition and downloadState are three of the four fields DiffCallBack
     * compares, so a change to any of them rebinds that download's row; changes to other fields do
     * not.
     */
    private long downloadPosition;
    private long finishData;
    private long playPosition;
    private String fileName;
    private String fileUrl;
    private int sid;
    private String userId;
    private int roundId;
    private int partnerId;
    private int userRole;
    private int downloadState;
    private long totalSize;
    private String userAvatar;
    private int ts;
    private String videoSource;
    private String sign;
    private String moduleName;
    private int activityId;
    /**
     * transient keeps it out of Java serialization, and the Parcel code skips it too, so it lives
     * only in this object. DiffCallBack does compare it, so toggling it rebinds the row.
     */
    private transient boolean isChecked;

    /**
     * Leaves every object field null and every number 0, for example downloadState 0 and
     * downloadPosition 0, until the setters fill them.
     */
    public MyAllFileDbBean() {
    }

    /**
     * Arguments follow the field order. Swapping two neighbours of the same type, such as
     * depositId and courseType or downloadPosition and finishData, still compiles but stores each
     * value in the other field.
     */
    public MyAllFileDbBean(
            Long id, String subjectId, String subjectName, Long courseId, String courseName,
            String date, String filePath, int depositId, int courseType, int shuidiId, Long keyId,
            String loginUserId, long downloadPosition, long finishData, long playPosition,
            String fileName, String fileUrl, int sid, String userId, int roundId, int partnerId,
            int userRole, int downloadState, long totalSize, String userAvatar, int ts,
            String videoSource, String sign, String moduleName, int activityId) {
        this.id = id;
        this.subjectId = subjectId;
        this.subjectName = subjectName;
        this.courseId = courseId;
        this.courseName = courseName;
        this.date = date;
        this.filePath = filePath;
        this.depositId = depositId;
        this.courseType = courseType;
        this.shuidiId = shuidiId;
        this.keyId = keyId;
        this.loginUserId = loginUserId;
        this.downloadPosition = downloadPosition;
        this.finishData = finishData;
        this.playPosition = playPosition;
        this.fileName = fileName;
        this.fileUrl = fileUrl;
        this.sid = sid;
        this.userId = userId;
        this.roundId = roundId;
        this.partnerId = partnerId;
        this.userRole = userRole;
        this.downloadState = downloadState;
        this.totalSize = totalSize;
        this.userAvatar = userAvatar;
        this.ts = ts;
        this.videoSource = videoSource;
        this.sign = sign;
        this.moduleName = moduleName;
        this.activityId = activityId;
    }

    /**
     * Null when no id was set; unboxing the result into a long then throws NullPointerException.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public Long getCourseId() {
        return courseId;
    }

    public void setCourseId(Long courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getDepositId() {
        return depositId;
    }

    public void setDepositId(int depositId) {
        this.depositId = depositId;
    }

    public int getCourseType() {
        return courseType;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public int getShuidiId() {
        return shuidiId;
    }

    public void setShuidiId(int shuidiId) {
        this.shuidiId = shuidiId;
    }

    /**
     * Kotlin's == treats two null keys as equal, so two keyless beans count as the same row in
     * DiffCallBack.
     */
    public Long getKeyId() {
        return keyId;
    }

    public void setKeyId(Long keyId) {
        this.keyId = keyId;
    }

    public String getLoginUserId() {
        return loginUserId;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }

    public long getDownloadPosition() {
        return downloadPosition;
    }

    public void setDownloadPosition(long downloadPosition) {
        this.downloadPosition = downloadPosition;
    }

    public long getFinishData() {
        return finishData;
    }

    public void setFinishData(long finishData) {
        this.finishData = finishData;
    }

    public long getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(long playPosition) {
        this.playPosition = playPosition;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getRoundId() {
        return roundId;
    }

    public void setRoundId(int roundId) {
        this.roundId = roundId;
    }

    public int getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(int partnerId) {
        this.partnerId = partnerId;
    }

    public int getUserRole() {
        return userRole;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public int getTs() {
        return ts;
    }

    public void setTs(int ts) {
        this.ts = ts;
    }

    public String getVideoSource() {
        return videoSource;
    }

    public void setVideoSource(String videoSource) {
        this.videoSource = videoSource;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    /**
     * Kotlin sees isChecked() and setChecked() as one property named isChecked, which is how
     * DiffCallBack reads it.
     */
    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Changes only this object in memory; neither the Parcel code nor any field list here carries
     * it.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Must mirror writeToParcel field for field. A field added to one side but not the other makes
     * every later field read the wrong bytes.
     */
    protected MyAllFileDbBean(Parcel in) {
        // readValue matches writeValue, which can carry null; the Long class loader is the one
        // used to rebuild the value.
        id = (Long) in.readValue(Long.class.getClassLoader());
        subjectId = in.readString();
        subjectName = in.readString();
        courseId = (Long) in.readValue(Long.class.getClassLoader());
        courseName = in.readString();
        date = in.readString();
        filePath = in.readString();
        depositId = in.readInt();
        courseType = in.readInt();
        shuidiId = in.readInt();
        keyId = (Long) in.readValue(Long.class.getClassLoader());
        loginUserId = in.readString();
        // readLong must meet writeLong at the same place; reading this long as an int would shift
        // every field after it.
        downloadPosition = in.readLong();
        finishData = in.readLong();
        playPosition = in.readLong();
        fileName = in.readString();
        fileUrl = in.readString();
        sid = in.readInt();
        userId = in.readString();
        roundId = in.readInt();
        partnerId = in.readInt();
        userRole = in.readInt();
        downloadState = in.readInt();
        totalSize = in.readLong();
        userAvatar = in.readString();
        ts = in.readInt();
        videoSource = in.readString();
        sign = in.readString();
        moduleName = in.readString();
        activityId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue writes a type tag before the value, which is why the reader uses readValue,
        // not readLong, for id, courseId and keyId.
        dest.writeValue(id);
        // writeString accepts null, so any String field can be null on both sides of the round
        // trip.
        dest.writeString(subjectId);
        dest.writeString(subjectName);
        dest.writeValue(courseId);
        dest.writeString(courseName);
        dest.writeString(date);
        dest.writeString(filePath);
        dest.writeInt(depositId);
        dest.writeInt(courseType);
        dest.writeInt(shuidiId);
        dest.writeValue(keyId);
        dest.writeString(loginUserId);
        dest.writeLong(downloadPosition);
        dest.writeLong(finishData);
        dest.writeLong(playPosition);
        dest.writeString(fileName);
        dest.writeString(fileUrl);
        dest.writeInt(sid);
        dest.writeString(userId);
        dest.writeInt(roundId);
        dest.writeInt(partnerId);
        dest.writeInt(userRole);
        dest.writeInt(downloadState);
        dest.writeLong(totalSize);
        dest.writeString(userAvatar);
        dest.writeInt(ts);
        dest.writeString(videoSource);
        dest.writeString(sign);
        dest.writeString(moduleName);
        dest.writeInt(activityId);
    }

    /**
     * 0 because the bean holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild beans from a Parcel, for example when
     * one is read from an Intent's extras.
     */
    public static final Creator<MyAllFileDbBean> CREATOR = new Creator<MyAllFileDbBean>() {
        @Override
        public MyAllFileDbBean createFromParcel(Parcel in) {
            return new MyAllFileDbBean(in);
        }

        @Override
        public MyAllFileDbBean[] newArray(int size) {
            // The slots start null.
            return new MyAllFileDbBean[size];
        }
    };
}
