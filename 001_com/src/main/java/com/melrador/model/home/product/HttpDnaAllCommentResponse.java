/*
 * One page of DnaComment entries plus a total page count held as a long.
 */
package com.melrador.model.home.product;

import com.melrador.model.home.DnaComment;

import java.util.List;

public class HttpDnaAllCommentResponse {
    private long totalPage;
    /**
     * Holds the same list reference that was set; it is null when never assigned, so check it
     * before iterating.
     */
    private List<DnaComment> commentList;

    public long getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(long totalPage) {
        this.totalPage = totalPage;
    }

    public List<DnaComment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<DnaComment> commentList) {
        this.commentList = commentList;
    }
}
