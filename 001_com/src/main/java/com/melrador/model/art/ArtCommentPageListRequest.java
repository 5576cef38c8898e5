/*
 * Paging request for comments, extending HttpBaseRequest with a page number, a page size and a
 * productId.
 */
package com.melrador.model.art;

import com.melrador.logic.http.HttpBaseRequest;

public class ArtCommentPageListRequest extends HttpBaseRequest {
    /**
     * Both paging fields are primitive ints, so an unset page number or size reads as 0 rather
     * than null.
     */
    private int pageNo;
    private int pageSize;
    private String productId;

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

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
