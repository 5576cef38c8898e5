/*
 * Detail payload with a comment count, a list of UserComment entries and an int collection value.
 */
package com.melrador.model.inspiration;

import com.melrador.model.product.UserComment;

import java.util.List;

public class CaseDetailResponse {
    /**
     * commentCount is a String and is not derived from the list size; the two are set
     * independently.
     */
    private String commentCount;
    private List<UserComment> userCommentList;
    private int collection;

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public List<UserComment> getUserCommentList() {
        return userCommentList;
    }

    public void setUserCommentList(List<UserComment> userCommentList) {
        this.userCommentList = userCommentList;
    }

    public int getCollection() {
        return collection;
    }

    public void setCollection(int collection) {
        this.collection = collection;
    }
}
