/*
 * The space-details reply: the Space itself, its list of UserComment entries, and an int
 * collection.
 */
package com.melrador.model.space;

import com.melrador.model.product.UserComment;
import java.util.List;

/**
 * 空间详情
 */
public class HttpSpaceDetailsResponse {
    private Space roomDetails;
    private List<UserComment> userCommentList;
    /**
     * Primitive int, so it reads 0 when the reply leaves it out.
     */
    private int collection;

    public Space getRoomDetails() {
        return roomDetails;
    }

    public void setRoomDetails(Space roomDetails) {
        this.roomDetails = roomDetails;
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
