/*
 * Paged request for an art list that adds a page number and size, a first-load flag, a space id
 * and an optional type id to HttpBaseRequest.
 */
package com.melrador.model.home;

import com.melrador.logic.http.HttpBaseRequest;

public class HttpArtListRequest extends HttpBaseRequest {
    private int pageNo;
    private int pageSize;
    /**
     * The accessors are named isIsFirst and setIsFirst, so bean tools see a property named isFirst
     * rather than first.
     */
    private boolean isFirst;
    private int spaceId;
    /**
     * typeId is boxed so it can be left null, unlike spaceId, which reads 0 when unset.
     */
    private Integer typeId;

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

    public boolean isIsFirst() {
        return isFirst;
    }

    public void setIsFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public int getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(int spaceId) {
        this.spaceId = spaceId;
    }

    public Integer getTypeId() {
        return typeId;
    }

    public void setTypeId(Integer typeId) {
        this.typeId = typeId;
    }
}
