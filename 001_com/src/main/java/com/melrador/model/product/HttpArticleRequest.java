/*
 * Request adding a single article URL string to the fields inherited from HttpBaseRequest.
 */
package com.melrador.model.product;

import com.melrador.logic.http.HttpBaseRequest;

public class HttpArticleRequest extends HttpBaseRequest {
    private String articleUrl;

    public String getArticleUrl() {
        return articleUrl;
    }

    public void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }
}
