/*
 * Paged request selecting products by a node id, a navigation flag and a list of string filter
 * ids.
 */
package com.melrador.model.product;

import com.melrador.logic.http.HttpBaseRequest;

import java.util.List;

public class HttpProductMoreSingleRequest extends HttpBaseRequest {
    private Long nodeId;
    /**
     * Boxed Boolean, so null is possible alongside true and false; the getter is named
     * getIsNavigation rather than isIsNavigation.
     */
    private Boolean isNavigation;
    /**
     * Filter ids are strings here, while MultiSuitRequest takes them as Long.
     */
    private List<String> filterIdList;
    //分页大小
    private Integer pageSize;
    //第几页
    private Integer pageNo;

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public Boolean getIsNavigation() {
        return isNavigation;
    }

    public void setIsNavigation(Boolean isNavigation) {
        this.isNavigation = isNavigation;
    }

    public List<String> getFilterIdList() {
        return filterIdList;
    }

    public void setFilterIdList(List<String> filterIdList) {
        this.filterIdList = filterIdList;
    }

    /**
     * pageSize and pageNo are Integer here, so either can be null, whereas MultiSuitRequest uses
     * int and defaults both to 0.
     */
    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Integer getPageNo() {
        return pageNo;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }
}
