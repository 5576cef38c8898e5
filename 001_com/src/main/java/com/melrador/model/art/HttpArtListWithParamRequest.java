/*
 * Search request that extends HttpBaseRequest with a searchParam string and a page number and
 * size.
 */
package com.melrador.model.art;

import com.melrador.logic.http.HttpBaseRequest;

public class HttpArtListWithParamRequest extends HttpBaseRequest {
    private String searchParam;
    /**
     * Paging values are primitive ints, so an unset page number or size reads as 0, and no minimum
     * is enforced here.
     */
    private int pageNo;
    private int pageSize;

    public String getSearchParam() {
        return searchParam;
    }

    public void setSearchParam(String searchParam) {
        this.searchParam = searchParam;
    }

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
}
