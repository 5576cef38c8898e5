/*
 * Holds one page visit's name, id, origin and its resume and paused timestamps. PageTracker
 * computes the duration as paused minus resume. Equality and hashing use only the name, so a hash
 * set holds one entry per page name.
 */
package com.melrador.sdk.android.analytics.tracker;

import java.util.Objects;

/**
 * 页面数据信息
 */
public class PageInfo {

    private String pageOrigin;
    private String name;
    private String id;
    /**
     * PageLifecycleListener fills both timestamps from SystemClock.uptimeMillis, in milliseconds.
     */
    private long resume;
    private long paused;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getResume() {
        return resume;
    }

    public void setResume(long resume) {
        this.resume = resume;
    }

    public long getPaused() {
        return paused;
    }

    public void setPaused(long paused) {
        this.paused = paused;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPageOrigin() {
        return pageOrigin;
    }

    public void setPageOrigin(String pageOrigin) {
        this.pageOrigin = pageOrigin;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PageInfo pageInfo = (PageInfo) o;
        // Two visits to the same page compare equal even when their ids or times differ.
        return Objects.equals(name, pageInfo.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name);
    }
}
