/*
 * Query for a paged list of art products that adds paging, a category type, optional sort,
 * recommend and free flags, and three id sets for type, price and room filters to HttpBaseRequest.
 */
package com.melrador.model.home;

import com.melrador.logic.http.HttpBaseRequest;

import java.util.Set;

public class ProductArtInfoRequest extends HttpBaseRequest {
    /**
     * freeEx, priceSort and recommend are boxed Integers so they can stay null when not chosen,
     * while pageNo, pageSize and categoryType are ints that read 0 when unset.
     */
    private Integer freeEx;
    private Integer priceSort;
    private int pageNo;
    private int pageSize;
    private int categoryType;
    private Integer recommend;
    /**
     * The filters are Sets, so adding the same id twice keeps one copy; their Integer elements
     * match the filterId type of TypeBean, PriceBean and RoomBean.
     */
    private Set<Integer> typeIds;
    private Set<Integer> priceIds;
    private Set<Integer> roomIds;

    public Integer getFreeEx() {
        return freeEx;
    }

    public void setFreeEx(Integer freeEx) {
        this.freeEx = freeEx;
    }

    public Integer getPriceSort() {
        return priceSort;
    }

    public void setPriceSort(Integer priceSort) {
        this.priceSort = priceSort;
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

    public int getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    public Integer getRecommend() {
        return recommend;
    }

    public void setRecommend(Integer recommend) {
        this.recommend = recommend;
    }

    public Set<Integer> getTypeIds() {
        return typeIds;
    }

    public void setTypeIds(Set<Integer> typeIds) {
        this.typeIds = typeIds;
    }

    public Set<Integer> getPriceIds() {
        return priceIds;
    }

    public void setPriceIds(Set<Integer> priceIds) {
        this.priceIds = priceIds;
    }

    public Set<Integer> getRoomIds() {
        return roomIds;
    }

    public void setRoomIds(Set<Integer> roomIds) {
        this.roomIds = roomIds;
    }
}
