/*
 * Models one comment: the author's head image URL and nickname, a time description, the text, and
 * the list of CommentReply entries answering it; HttpHomeDnaDetailResponse.CommentBean holds these
 * in its comment list.
 */
package com.melrador.model.home;

import java.util.List;

public class DnaComment {
    /**
     * Replies nest only one level, and CommentReply holds just text, so a reply carries no author
     * or time of its own.
     */
    private List<CommentReply> commentReplyList;
    private String userHeadImgUrl;
    private String userNickName;
    /**
     * The creation time is preformatted text, not a date value, so it cannot be sorted
     * chronologically as is.
     */
    private String createTimeDesc;
    private String content;

    public List<CommentReply> getCommentReplyList() {
        return commentReplyList;
    }

    public void setCommentReplyList(List<CommentReply> commentReplyList) {
        this.commentReplyList = commentReplyList;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
