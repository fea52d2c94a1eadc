/*
 * Carries the lesson entry data as plain fields with getters. A few fields also have setters, and
 * five nested beans hold the video addresses, room parameters, replay messages, rating tags and
 * the user's own rating. Parceling goes through Gson: writeToParcel writes the whole object as one
 * JSON string, and CREATOR reads that string back into a new instance. Every non-transient field,
 * including those of nested beans, therefore crosses the parcel without per-field code.
 */
package com.melsanor.kan_dian.ui.home.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

/**
 * What entering a lesson returns (course/enter, training-course/enter): the lesson, how to join its
 * room (liveData), the replay chat (messageList), the evaluation state and the class quiz settings.
 * status 2 live, 3 paused, 5 over; sourceType 1 plays url[0] in the app's own player. It travels to
 * the player fragments as a Parcelable, written as its JSON.
 */
public class CourseEnterBean implements Parcelable {
    private int status;
    private int shuidiId;
    private int sourceType;
    private int activityId;
    private int depositId;
    private int courseType;
    private int lassProgress;
    private int interval;
    private int currViewNum;
    private int increment;
    private int evaluateLeftTime;
    private int evaluateTime;
    private int isEvaluate;
    private int classexamShowType;
    private int classexamReplayShow;
    private int classexamTime;
    private int classexamId;
    private int batchId;
    private String courseId;
    private String title;
    private String startTime;
    private String seriesName;
    private String activityUrl;
    private String h5JumpUrl;
    /**
     * A list even though only the first entry is played. It stays null when not filled, so url[0]
     * needs a null and empty check.
     */
    private List<UrlBean> url;
    private LiveDataBean liveData;
    private List<MessageListBean> messageList;
    private List<EvaluateTagsBean> evaluateTags;
    private EvaluateBean evaluate;

    /**
     * Public no-argument constructor. Gson can use it when createFromParcel rebuilds the object.
     */
    public CourseEnterBean() {
    }

    public int getStatus() {
        return status;
    }

    public int getShuidiId() {
        return shuidiId;
    }

    /**
     * Only the fields with setters, such as this one, can be changed after the bean is built. The
     * rest keep what was filled in.
     */
    public void setShuidiId(int shuidiId) {
        this.shuidiId = shuidiId;
    }

    public int getSourceType() {
        return sourceType;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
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

    public int getLassProgress() {
        return lassProgress;
    }

    public int getInterval() {
        return interval;
    }

    public int getCurrViewNum() {
        return currViewNum;
    }

    public int getIncrement() {
        return increment;
    }

    public int getEvaluateLeftTime() {
        return evaluateLeftTime;
    }

    public int getEvaluateTime() {
        return evaluateTime;
    }

    public int getIsEvaluate() {
        return isEvaluate;
    }

    public int getClassexamShowType() {
        return classexamShowType;
    }

    public int getClassexamReplayShow() {
        return classexamReplayShow;
    }

    public int getClassexamTime() {
        return classexamTime;
    }

    public int getClassexamId() {
        return classexamId;
    }

    public int getBatchId() {
        return batchId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public String getH5JumpUrl() {
        return h5JumpUrl;
    }

    public List<UrlBean> getUrl() {
        return url;
    }

    public LiveDataBean getLiveData() {
        return liveData;
    }

    public void setLiveData(LiveDataBean liveData) {
        this.liveData = liveData;
    }

    public List<MessageListBean> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<MessageListBean> messageList) {
        this.messageList = messageList;
    }

    public List<EvaluateTagsBean> getEvaluateTags() {
        return evaluateTags;
    }

    public EvaluateBean getEvaluate() {
        return evaluate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gson builds the JSON by reflection, so a field added here or in a nested bean is
        // parceled with no other change. A transient field is skipped, and a null field is left
        // out and comes back null.
        dest.writeString(new Gson().toJson(this));
    }

    /**
     * Android looks up this static CREATOR field to rebuild the object from a parcel.
     */
    public static final Creator<CourseEnterBean> CREATOR = new Creator<CourseEnterBean>() {
        @Override
        public CourseEnterBean createFromParcel(Parcel source) {
            // Reads back the single string that writeToParcel wrote, so the two must stay one
            // write and one read. The result is a new object: setters called on the sender's copy
            // do not reach it.
            return new Gson().fromJson(source.readString(), CourseEnterBean.class);
        }

        @Override
        public CourseEnterBean[] newArray(int size) {
            return new CourseEnterBean[size];
        }
    };

    /** A video address of a third-party (sourceType 1) lesson. */
    public static class UrlBean {
        private String original;

        public String getOriginal() {
            return original;
        }
    }

    /** How to join the lesson's room: the SDK's launch parameters. */
    public static class LiveDataBean {
        private String sign;
        private int partnerId;
        /**
         * roomId is a long, unlike the other ids here, so values past the int range still fit.
         */
        private long roomId;
        private String userId;
        private String userName;
        private int userRole;
        private String userAvatar;
        private int ts;

        public String getSign() {
            return sign;
        }

        /**
         * sign and ts are the only LiveDataBean fields with setters, so they are the ones that can
         * be replaced after loading.
         */
        public void setSign(String sign) {
            this.sign = sign;
        }

        public int getPartnerId() {
            return partnerId;
        }

        public long getRoomId() {
            return roomId;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public int getUserRole() {
            return userRole;
        }

        public String getUserAvatar() {
            return userAvatar;
        }

        public int getTs() {
            return ts;
        }

        public void setTs(int ts) {
            this.ts = ts;
        }

    }

    /** A chat message of the replay, shown when playback reaches videoTime (seconds). */
    public static class MessageListBean {
        private int videoTime;
        private String name;
        private String content;
        private String avatar;
        private int role;
        /**
         * Transient so Gson leaves it out of the parcel JSON. A message written with isAdd true
         * comes back with isAdd false, so every unparceled copy starts with all messages unmarked.
         */
        private transient boolean isAdd;

        public int getVideoTime() {
            return videoTime;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getRole() {
            return role;
        }

        /** Whether the message was already added to the chat list during this playback. */
        public boolean isAdd() {
            return isAdd;
        }

        public void setAdd(boolean add) {
            isAdd = add;
        }
    }

    /** The labels offered for a star rating (star "1".."5"). */
    public static class EvaluateTagsBean {
        /**
         * A String here but an int in EvaluateBean.star, so matching a rating to its labels needs
         * a conversion: int 4 must be compared with "4".
         */
        private String star;
        private List<String> labels;

        public String getStar() {
            return star;
        }

        public List<String> getLabels() {
            return labels;
        }
    }

    /** The user's own evaluation of the lesson. */
    public static class EvaluateBean {
        /**
         * 0 when no rating was given, since the int default applies.
         */
        private int star;
        private List<String> tags;
        private String comment;

        public int getStar() {
            return star;
        }

        public List<String> getTags() {
            return tags;
        }

        public String getComment() {
            return comment;
        }
    }
}
