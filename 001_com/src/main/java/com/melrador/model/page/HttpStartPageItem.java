/*
 * Describes one start-page image by id and image string, plus start and end times.
 */
package com.melrador.model.page;

/**
 * 一张启动页图片; the times are in seconds
 */
public class HttpStartPageItem {
    private Long id;
    private String image;
    /**
     * In seconds, so multiply by 1000 before comparing with a millisecond clock; for example
     * startTime 100 and endTime 160 span 60 seconds, or 60000 ms.
     */
    private long startTime;
    private long endTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
