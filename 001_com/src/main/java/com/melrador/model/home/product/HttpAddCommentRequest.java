/*
 * Request body that extends HttpBaseRequest with a dnaId string and the comment content; both stay
 * null until set.
 */
package com.melrador.model.home.product;

import com.melrador.logic.http.HttpBaseRequest;

public class HttpAddCommentRequest extends HttpBaseRequest {
    private String dnaId;
    private String content;

    public String getDnaId() {
        return dnaId;
    }

    public void setDnaId(String dnaId) {
        this.dnaId = dnaId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
