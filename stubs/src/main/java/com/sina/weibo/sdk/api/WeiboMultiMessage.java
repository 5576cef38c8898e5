/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): the message a share sends.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public WebpageObject mediaObject;
}
