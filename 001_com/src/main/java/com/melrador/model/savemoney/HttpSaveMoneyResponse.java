/*
 * The reply for the save-money activity: a title, a link, lines of text, and one Content per share
 * target. Each field is stored as given, so any may be null when the reply leaves it out.
 */
package com.melrador.model.savemoney;

import com.melrador.model.share.Content;
import java.util.List;

/**
 * 省钱活动: 文案和各渠道的分享内容
 */
public class HttpSaveMoneyResponse {
    /**
     * Text lines kept separate from the single title.
     */
    private List<String> contents;
    private String title;
    private String url;
    /**
     * weixin, friendcircle and qq are three separate Content objects, one per share target; each
     * carries its own enable flag, and any of them may be null.
     */
    private Content weixin;
    private Content friendcircle;
    private Content qq;

    public List<String> getContents() {
        return contents;
    }

    public void setContents(List<String> contents) {
        this.contents = contents;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Content getWeixin() {
        return weixin;
    }

    public void setWeixin(Content weixin) {
        this.weixin = weixin;
    }

    public Content getFriendcircle() {
        return friendcircle;
    }

    public void setFriendcircle(Content friendcircle) {
        this.friendcircle = friendcircle;
    }

    public Content getQq() {
        return qq;
    }

    public void setQq(Content qq) {
        this.qq = qq;
    }
}
