/*
 * The app version check reply: a version string, summary lines, an update time, a download link
 * and two flags. It is Serializable, with a fixed serialVersionUID, so it can be passed whole.
 */
package com.melrador.model.version;

import java.io.Serializable;
import java.util.List;

/**
 * app版本信息
 */
public class VersionCheckEntity implements Serializable {
    /**
     * A fixed id keeps older serialized forms readable after compatible changes, as long as the id
     * stays the same.
     */
    private static final long serialVersionUID = 1L;

    private String version;
    /**
     * Summary lines stored as given; may be null.
     */
    private List<String> summary;
    private String updateTimeStr;
    private String downloadUrl;
    /**
     * force and upgrade are separate primitive flags that read false when absent; this class does
     * not relate one to the other.
     */
    private boolean force;
    private boolean upgrade;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<String> getSummary() {
        return summary;
    }

    public void setSummary(List<String> summary) {
        this.summary = summary;
    }

    public String getUpdateTimeStr() {
        return updateTimeStr;
    }

    public void setUpdateTimeStr(String updateTimeStr) {
        this.updateTimeStr = updateTimeStr;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public boolean isUpgrade() {
        return upgrade;
    }

    public void setUpgrade(boolean upgrade) {
        this.upgrade = upgrade;
    }
}
