/*
 * Holds the settings passed to AnalyticsManager.init, as plain getters and setters with no
 * validation.
 */
package com.melrador.sdk.android.analytics;

import java.util.HashSet;
import java.util.Set;

public class AnalyticsConfigOptions {
    /**
     * Fields are package-private, so code in this package can set them without the setters; an
     * empty appId makes AnalyticsManager log an error and keep the previous id.
     */
    String  appId;
    /**
     * Passed to getBaseURL, which builds the same collector URL for either value.
     */
    boolean debug;
    boolean enableAutoTrack;
    boolean enbaleTrackCrash;
    int enableClient;
    boolean  enableTrackReport;
    /**
     * Starts as an empty set, so getExcludePaths returns a set unless null is set;
     * AnalyticsManager.init keeps this same set reference.
     */
    private Set<String> mExcludePaths = new HashSet<>();
    /**
     * Handed to the crash handler when AnalyticsManager.init first installs it.
     */
    String buildTime;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isEnableAutoTrack() {
        return enableAutoTrack;
    }

    public void setEnableAutoTrack(boolean enableAutoTrack) {
        this.enableAutoTrack = enableAutoTrack;
    }

    public boolean isEnbaleTrackCrash() {
        return enbaleTrackCrash;
    }

    public void setEnbaleTrackCrash(boolean enbaleTrackCrash) {
        this.enbaleTrackCrash = enbaleTrackCrash;
    }

    public int getEnableClient() {
        return enableClient;
    }

    public void setEnableClient(int enableClient) {
        this.enableClient = enableClient;
    }

    public Set<String> getExcludePaths() {
        return mExcludePaths;
    }

    /**
     * Stores the caller's set itself, so later changes to it show through both the options and the
     * manager.
     */
    public void setExcludePaths(Set<String> mExcludePaths) {
        this.mExcludePaths = mExcludePaths;
    }

    public boolean isEnableTrackReport() {
        return enableTrackReport;
    }

    public void setEnableTrackReport(boolean enableTrackReport) {
        this.enableTrackReport = enableTrackReport;
    }

    public String getBuildTime() {
        return buildTime;
    }

    public void setBuildTime(String buildTime) {
        this.buildTime = buildTime;
    }
}
