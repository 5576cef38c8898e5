/*
 * Paged strategy request that adds a page number, a page size and a node id to HttpBaseRequest.
 */
package com.melrador.model.inspiration;

import com.melrador.logic.http.HttpBaseRequest;

public class HttpStrategyRequest extends HttpBaseRequest {
    private int pageNo;
    /**
     * Boxed Long, so it can remain null when unset; the int page fields default to 0.
     */
    private Long nodeId;
    private int pageSize;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
