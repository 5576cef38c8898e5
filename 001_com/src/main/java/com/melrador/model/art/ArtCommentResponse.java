/*
 * Describes one comment: a star count, the time text, the commenter's nickImg and nickName, the
 * comment text, attached ArtCommentImage entries and CommentReply entries. All values are stored
 * and returned unchanged, so the two lists are shared with whoever set them.
 */
package com.melrador.model.art;

import com.melrador.model.home.CommentReply;

import java.util.List;

public class ArtCommentResponse {
    /**
     * userStar is a primitive int with no range check, so any value is accepted, including 0 for
     * an unset star count.
     */
    private int userStar;
    /**
     * createTimeStr is already text, and no date parsing or formatting happens here.
     */
    private String createTimeStr;
    private String nickImg;
    private String nickName;
    private String userComment;
    private List<ArtCommentImage> images;
    private List<CommentReply> commentReplyList;

    public int getUserStar() {
        return userStar;
    }

    public void setUserStar(int userStar) {
        this.userStar = userStar;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public String getNickImg() {
        return nickImg;
    }

    public void setNickImg(String nickImg) {
        this.nickImg = nickImg;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserComment() {
        return userComment;
    }

    public void setUserComment(String userComment) {
        this.userComment = userComment;
    }

    public List<ArtCommentImage> getImages() {
        return images;
    }

    public void setImages(List<ArtCommentImage> images) {
        this.images = images;
    }

    public List<CommentReply> getCommentReplyList() {
        return commentReplyList;
    }

    public void setCommentReplyList(List<CommentReply> commentReplyList) {
        this.commentReplyList = commentReplyList;
    }
}
