/*
 * Stand-in for the Qiyu (Unicorn) customer-service SDK (com.qiyukf.unicorn.api): its chat service
 * can't be had here. The calls run and keep what they are given; no chat opens and no message
 * arrives, so the unread count stays 0.
 */
package com.qiyukf.unicorn.api;

public class ConsultSource {
    public final String uri;
    public final String title;
    public final String custom;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
