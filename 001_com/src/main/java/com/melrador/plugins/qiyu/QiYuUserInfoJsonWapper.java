/*
 * Holds one key and value pair of strings; only setters exist, so nothing here reads them back.
 */
package com.melrador.plugins.qiyu;

/**
 * 七鱼自定义用户数据的一项 {key, value}
 */
public class QiYuUserInfoJsonWapper {

    private String key;
    private String value;

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
