/*
 * A combined search request carrying one search word on top of the inherited base fields.
 */
package com.melrador.model.search;

import com.melrador.logic.http.HttpBaseRequest;

/**
 * 综合搜索
 */
public class SearchResultRequest extends HttpBaseRequest {
    private String searchWord;

    public String getSearchWord() {
        return searchWord;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }
}
