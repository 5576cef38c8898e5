/*
 * A suit search request: a search word and paging values on top of the inherited base fields.
 */
package com.melrador.model.search;

import com.melrador.logic.http.HttpBaseRequest;

/**
 * 套餐搜索
 */
public class SuitSearchRequest extends HttpBaseRequest {
    private String searchWord;
    /**
     * Both paging ints read 0 until set.
     */
    private int pageNum;
    private int pageSize;

    public String getSearchWord() {
        return searchWord;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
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
