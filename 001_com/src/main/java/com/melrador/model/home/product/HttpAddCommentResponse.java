/*
 * Carries the fields returned after adding a comment: praise text, content, the commenter's head
 * image URL and nickname, a creation-time description and a comment count.
 */
package com.melrador.model.home.product;

public class HttpAddCommentResponse {
    private String commentPraise;
    private String content;
    private String userHeadImgUrl;
    private String userNickName;
    /**
     * A description string, not a timestamp; nothing here parses or formats it.
     */
    private String createTimeDesc;
    /**
     * Held as a String rather than a number, so callers must parse it before any arithmetic; it
     * stays null if never set.
     */
    private String commentNum;

    public String getCommentPraise() {
        return commentPraise;
    }

    public void setCommentPraise(String commentPraise) {
        this.commentPraise = commentPraise;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserHeadImgUrl() {
        return userHeadImgUrl;
    }

    public void setUserHeadImgUrl(String userHeadImgUrl) {
        this.userHeadImgUrl = userHeadImgUrl;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getCreateTimeDesc() {
        return createTimeDesc;
    }

    public void setCreateTimeDesc(String createTimeDesc) {
        this.createTimeDesc = createTimeDesc;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }
}
