/*
 * Plain mutable holder for a remote file's URL, file name, server base address and local save
 * path; the setters do no checks and every field starts as null.
 */
package com.melrador.sdk.android.core.http.models;

/**
 * 网络文件信息：地址、文件名、服务器根地址、保存路径
 */
public class HttpFileInfo {

    private String url;
    private String fileName;
    private String server;
    private String fileSavePath;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }
}
