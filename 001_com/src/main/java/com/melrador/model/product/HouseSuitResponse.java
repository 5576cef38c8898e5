/*
 * Holds a title, a summary text and a list of picture URL strings.
 */
package com.melrador.model.product;

import java.util.List;

public class HouseSuitResponse {
    private String summary;
    /**
     * The setter keeps the given list reference, so the list may be null or empty and the getter
     * returns it exactly as stored.
     */
    private List<String> pictureUrlOriginal;
    private String title;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public List<String> getPictureUrlOriginal() {
        return pictureUrlOriginal;
    }

    public void setPictureUrlOriginal(List<String> pictureUrlOriginal) {
        this.pictureUrlOriginal = pictureUrlOriginal;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
