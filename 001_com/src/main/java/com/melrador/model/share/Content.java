/*
 * The share content for one target: title, description, two URLs and an enable flag, each stored
 * as given.
 */
package com.melrador.model.share;

import java.io.Serializable;

/**
 * 分享内容
 */
public class Content implements Serializable {
    private String title;
    private String desc;
    private String url;
    /**
     * A second URL kept alongside url; its accessors are named getMUrl and setMUrl.
     */
    private String mUrl;
    /**
     * Boxed Boolean: null when unset, which differs from false, so using it directly in an if
     * unboxes it and throws on null.
     */
    private Boolean enable;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMUrl() {
        return mUrl;
    }

    public void setMUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }
}
