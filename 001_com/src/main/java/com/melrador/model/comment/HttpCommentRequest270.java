/*
 * Extends HttpBaseRequest with a nullable Long article id and the comment text; neither value is
 * validated or trimmed here.
 */
package com.melrador.model.comment;

import com.melrador.logic.http.HttpBaseRequest;

/**
 * 发表文章评论
 */
public class HttpCommentRequest270 extends HttpBaseRequest {
    private Long articleId;
    private String comment;

    public Long getArticleId() {
        return articleId;
    }

    public void setArticleId(Long articleId) {
        this.articleId = articleId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
