/*
 * Paged case request that adds filter ids, a navigation flag, a page number and size, and a node
 * id to HttpBaseRequest.
 */
package com.melrador.model.inspiration;

import com.melrador.logic.http.HttpBaseRequest;

import java.util.List;

public class HttpMoreCaseRequest extends HttpBaseRequest {
    /**
     * A list of boxed Long ids held by reference. nodeId is also a boxed Long and can be null,
     * while the page fields default to 0.
     */
    private List<Long> filterIdList;
    private boolean isNavigation;
    private int pageNo;
    private int pageSize;
    private Long nodeId;

    public List<Long> getFilterIdList() {
        return filterIdList;
    }

    public void setFilterIdList(List<Long> filterIdList) {
        this.filterIdList = filterIdList;
    }

    /**
     * isIsNavigation and setIsNavigation form the JavaBeans pair for a boolean property named
     * isNavigation.
     */
    public boolean isIsNavigation() {
        return isNavigation;
    }

    public void setIsNavigation(boolean isNavigation) {
        this.isNavigation = isNavigation;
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

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }
}
