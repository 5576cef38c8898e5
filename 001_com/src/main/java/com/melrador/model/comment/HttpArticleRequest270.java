/*
 * Extends HttpBaseRequest with an article id and paging values; the id is a nullable Long, while
 * pageNo and pageSize are ints that default to 0.
 */
package com.melrador.model.comment;

import com.melrador.logic.http.HttpBaseRequest;

/**
 * 文章评论列表
 */
public class HttpArticleRequest270 extends HttpBaseRequest {
    private Long articleId;
    /**
     * No range check here, so zero or negative page values pass through unchanged.
     */
    private int pageNo;
    private int pageSize;

    public Long getArticleId() {
        return articleId;
    }

    public void setArticleId(Long articleId) {
        this.articleId = articleId;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
