/*
 * A plain pair of a SubjectItem group header and the HandoutDbBean files under it. Both fields
 * stay null until they are set.
 */
package com.melsanor.kan_dian.download;

import java.util.ArrayList;

/** One lesson of a subject with its downloaded handouts. */
public class HandoutBean {
    private SubjectItem subjectItem;
    private ArrayList<HandoutDbBean> mHandoutDbBeans;

    public SubjectItem getSubjectItem() {
        return subjectItem;
    }

    public void setSubjectItem(SubjectItem subjectItem) {
        this.subjectItem = subjectItem;
    }

    /**
     * Returns the stored list itself, so a caller's changes show up here.
     */
    public ArrayList<HandoutDbBean> getmHandoutDbBeans() {
        return mHandoutDbBeans;
    }

    public void setmHandoutDbBeans(ArrayList<HandoutDbBean> mHandoutDbBeans) {
        this.mHandoutDbBeans = mHandoutDbBeans;
    }
}
