package com.melsanor.kan_dian.download;

/** A group row of the handout list: a lesson name and a line under it. */
public class SubjectItem {
    public String title;
    public String subtitle;

    public SubjectItem(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }
}
