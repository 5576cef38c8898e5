/*
 * Paged comment request that adds a productId, a type and page fields to HttpBaseRequest.
 */
package com.melrador.model.inspiration;

import com.melrador.logic.http.HttpBaseRequest;

public class AllCaseCommentRequest extends HttpBaseRequest {
    /**
     * productId and type are boxed Long, so they can stay null when unset, while pageNo and
     * pageSize default to 0.
     */
    private Long productId;
    private Long type;
    private int pageNo;
    private int pageSize;

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public Long getType() {
        return type;
    }

    public void setType(Long type) {
        this.type = type;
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
