/*
 * Extends HttpBaseRequest with an int page number and size plus a nullable Long type selector
 * whose values are not defined here.
 */
package com.melrador.model.favorite;

import com.melrador.logic.http.HttpBaseRequest;

/**
 * 收藏列表
 */
public class HttpUserFavoritesRequest extends HttpBaseRequest {
    private int pageNo;
    private int pageSize;
    /**
     * A Long wrapper, so leaving it unset keeps it null rather than 0.
     */
    private Long type;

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

    public Long getType() {
        return type;
    }

    public void setType(Long type) {
        this.type = type;
    }
}
