/*
 * Holds a title, a description and an h5Url string, all plain text passed through without checks;
 * ExperienceStore keeps a list of these.
 */
package com.melrador.model.expshop;

/**
 * 体验店活动标签
 */
public class ActivityLabel {
    private String title;
    private String desc;
    private String h5Url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }
}
