/*
 * Holds environment settings: an environment name and a numeric port, plus server, host and upload
 * addresses as strings. It is a plain bean, and three accessor pairs share one field, so their
 * names differ but the stored value does not.
 */
package com.melrador.model.config;

public class ConfigEntity {
    private String env;  //环境
    /**
     * Backs three getter and setter pairs: getmSiteServer/setmSiteServer,
     * getSiteServer/setSiteServer and getMSiteServer/setMSiteServer. Any of the setters changes
     * what all three getters return. For example, setSiteServer(a) followed by getMSiteServer()
     * yields a.
     */
    private String mSiteServer;
    private String activityWebHost; //活动页访问链接的域名
    private String hotUpdateHost;  // 热更新域名
    private String apiServer;
    private String fileHost;
    private String imSocketServer;
    private String imUploadUrl;
    private String simbaApi;
    private String uploadServer;
    /**
     * A boxed Double, so it is null when never set, and unboxing it to a primitive then throws
     * NullPointerException.
     */
    private Double simbaPort;

    public Double getSimbaPort() {
        return simbaPort;
    }

    public void setSimbaPort(Double simbaPort) {
        this.simbaPort = simbaPort;
    }

    public String getmSiteServer() {
        return mSiteServer;
    }

    public void setmSiteServer(String mSiteServer) {
        this.mSiteServer = mSiteServer;
    }


    public String getImSocketServer() {
        return imSocketServer;
    }

    public void setImSocketServer(String imSocketServer) {
        this.imSocketServer = imSocketServer;
    }

    public String getImUploadUrl() {
        return imUploadUrl;
    }

    public void setImUploadUrl(String imUploadUrl) {
        this.imUploadUrl = imUploadUrl;
    }

    public String getSimbaApi() {
        return simbaApi;
    }

    public void setSimbaApi(String simbaApi) {
        this.simbaApi = simbaApi;
    }

    /**
     * Alias for getmSiteServer that reads the same mSiteServer field.
     */
    public String getSiteServer() {
        return mSiteServer;
    }

    public void setSiteServer(String siteServer) {
        this.mSiteServer = siteServer;
    }

    public String getUploadServer() {
        return uploadServer;
    }

    public void setUploadServer(String uploadServer) {
        this.uploadServer = uploadServer;
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public String getApiServer() {
        return apiServer;
    }

    public void setApiServer(String apiServer) {
        this.apiServer = apiServer;
    }

    /**
     * Another alias over mSiteServer; the most recent call to any of the three setters decides the
     * value.
     */
    public String getMSiteServer() {
        return mSiteServer;
    }

    public void setMSiteServer(String mSiteServer) {
        this.mSiteServer = mSiteServer;
    }

    public String getFileHost() {
        return fileHost;
    }

    public void setFileHost(String fileHost) {
        this.fileHost = fileHost;
    }

    public String getActivityWebHost() {
        return activityWebHost;
    }

    public void setActivityWebHost(String activityWebHost) {
        this.activityWebHost = activityWebHost;
    }

    public String getHotUpdateHost() {
        return hotUpdateHost;
    }

    public void setHotUpdateHost(String hotUpdateHost) {
        this.hotUpdateHost = hotUpdateHost;
    }
}
