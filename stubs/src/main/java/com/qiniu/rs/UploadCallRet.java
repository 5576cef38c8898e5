/*
 * Stand-in for the old Qiniu Android SDK (com.qiniu.rs): the outcome of an upload, with the key
 * the file was stored under.
 */
package com.qiniu.rs;

public class UploadCallRet extends CallRet {
    private final String key;

    public UploadCallRet(int statusCode, String response, String key) {
        super(statusCode, response, null);
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
