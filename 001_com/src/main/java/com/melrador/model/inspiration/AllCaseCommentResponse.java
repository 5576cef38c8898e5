/*
 * One page of UserComment entries with the total page count.
 */
package com.melrador.model.inspiration;

import com.melrador.model.product.UserComment;

import java.util.List;

public class AllCaseCommentResponse {
    /**
     * Boxed Integer, so it is null rather than 0 when never set; unboxing it without a check
     * throws NullPointerException.
     */
    private Integer totalPages;
    private List<UserComment> userCommentList;

    public Integer getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(Integer totalPages) {
        this.totalPages = totalPages;
    }

    public List<UserComment> getUserCommentList() {
        return userCommentList;
    }

    public void setUserCommentList(List<UserComment> userCommentList) {
        this.userCommentList = userCommentList;
    }
}
