/*
 * Paged request for the comments of one dnaId, extending HttpBaseRequest with a page number and a
 * page size.
 */
package com.melrador.model.home.product;

import com.melrador.logic.http.HttpBaseRequest;

public class HttpDnaAllCommentRequest extends HttpBaseRequest {
    private String dnaId;
    /**
     * Both page fields are primitive ints, so an unset value reads as 0.
     */
    private int pageNo;
    private int pageSize;

    public String getDnaId() {
        return dnaId;
    }

    public void setDnaId(String dnaId) {
        this.dnaId = dnaId;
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
