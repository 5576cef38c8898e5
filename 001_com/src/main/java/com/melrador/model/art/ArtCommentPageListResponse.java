/*
 * One page of comments: the ArtCommentResponse list plus totals and a userScore string.
 */
package com.melrador.model.art;

import java.util.List;

public class ArtCommentPageListResponse {
    /**
     * totalPages is a long while totalRecords is an int, so the two totals have different ranges,
     * and both read as 0 when absent.
     */
    private long totalPages;
    private List<ArtCommentResponse> commentList;
    private int totalRecords;
    /**
     * userScore is kept as text, and nothing here parses it into a number.
     */
    private String userScore;

    public long getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(long totalPages) {
        this.totalPages = totalPages;
    }

    public List<ArtCommentResponse> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<ArtCommentResponse> commentList) {
        this.commentList = commentList;
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }

    public String getUserScore() {
        return userScore;
    }

    public void setUserScore(String userScore) {
        this.userScore = userScore;
    }
}
