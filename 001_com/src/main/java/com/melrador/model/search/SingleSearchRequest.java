/*
 * A single-item search request: a search word, an int filter and paging values added to the
 * inherited base fields.
 */
package com.melrador.model.search;

import com.melrador.logic.http.HttpBaseRequest;

/**
 * 单品搜索
 */
public class SingleSearchRequest extends HttpBaseRequest {
    private String searchWord;
    /**
     * filter's values are not defined here; it and the two paging ints are primitives that read 0
     * until set, so an unset page size is sent as 0.
     */
    private int filter;
    private int pageNum;
    private int pageSize;

    public String getSearchWord() {
        return searchWord;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    public int getFilter() {
        return filter;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
