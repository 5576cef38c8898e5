/*
 * Request extending HttpBaseRequest that names one dnaId; the field is null until set.
 */
package com.melrador.model.home.product;

import com.melrador.logic.http.HttpBaseRequest;

public class HttpIsCommentRequest extends HttpBaseRequest {
    private String dnaId;

    public String getDnaId() {
        return dnaId;
    }

    public void setDnaId(String dnaId) {
        this.dnaId = dnaId;
    }
}
