/*
 * Paged request that filters rooms by name, a navigation flag and Long filter ids.
 */
package com.melrador.model.product;

import com.melrador.logic.http.HttpBaseRequest;

import java.util.List;

/**
 * 房间列表
 */
public class MultiSuitRequest extends HttpBaseRequest {
    /**
     * Boxed Boolean, so it can be null as well as true or false.
     */
    private Boolean isNavigation;
    private String roomName;
    private List<Long> filterIdList;
    //分页大小
    private int pageSize;
    // 第几页
    private int pageNo;

    public Boolean getIsNavigation() {
        return isNavigation;
    }

    /**
     * The parameter is named navigation, so the field is assigned without this.
     */
    public void setIsNavigation(Boolean navigation) {
        isNavigation = navigation;
    }

    public List<Long> getFilterIdList() {
        return filterIdList;
    }

    public void setFilterIdList(List<Long> filterIdList) {
        this.filterIdList = filterIdList;
    }

    /**
     * pageSize and pageNo are primitive ints, so an unset request carries 0 for both, unlike the
     * nullable Integer paging fields in HttpProductMoreSingleRequest.
     */
    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
}
