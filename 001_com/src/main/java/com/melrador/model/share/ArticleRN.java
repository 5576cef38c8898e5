/*
 * Carries an article URL, a discussion URL and the share content that React Native uses to open an
 * article. It is Serializable so it can be passed whole.
 */
package com.melrador.model.share;

import java.io.Serializable;

/**
 * RN 打开的文章
 */
public class ArticleRN implements Serializable {
    private String articleUrl;
    private String discussUrl;
    /**
     * For an ArticleRN holding a non-null value here to serialize, TActivityResponse must be
     * serializable too.
     */
    private TActivityResponse shareContent;

    public String getArticleUrl() {
        return articleUrl;
    }

    public void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }

    public String getDiscussUrl() {
        return discussUrl;
    }

    public void setDiscussUrl(String discussUrl) {
        this.discussUrl = discussUrl;
    }

    public TActivityResponse getShareContent() {
        return shareContent;
    }

    public void setShareContent(TActivityResponse shareContent) {
        this.shareContent = shareContent;
    }
}
