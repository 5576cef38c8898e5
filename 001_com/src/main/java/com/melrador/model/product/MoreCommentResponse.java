/*
 * Returns one page of UserComment entries and the total page count.
 */
package com.melrador.model.product;

import java.util.List;

public class MoreCommentResponse {
    private List<UserComment> userCommentList;
    /**
     * Named totalPage here where ConsultResponse uses totalPages; the getter and setter follow the
     * singular form.
     */
    private int totalPage;

    public List<UserComment> getUserCommentList() {
        return userCommentList;
    }

    public void setUserCommentList(List<UserComment> userCommentList) {
        this.userCommentList = userCommentList;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
