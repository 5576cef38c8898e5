/*
 * Paged request for user comments on one product, adding product id, page number, page size and
 * type to HttpBaseRequest's fields.
 */
package com.melrador.model.product;

import com.melrador.logic.http.HttpBaseRequest;

public class MoreCommentRequest extends HttpBaseRequest {
    private Long productId;
    /**
     * Primitive ints default to 0, so unset paging reads as page 0 of size 0.
     */
    private int pageNo;
    private int pageSize;
    private Long type;

    public Long getProductId() {
        return productId;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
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

    public Long getType() {
        return type;
    }

    public void setType(Long type) {
        this.type = type;
    }
}
