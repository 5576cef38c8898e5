/*
 * Wraps recommended search words as a list of strings; null until set.
 */
package com.melrador.model.search;

import java.util.List;

/**
 * 推荐搜索词
 */
public class RecommendKey {
    private List<String> recommendList;

    public List<String> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(List<String> recommendList) {
        this.recommendList = recommendList;
    }
}
