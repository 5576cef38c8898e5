/*
 * Holds an int page total and two Strategy lists, strategyHomeList and strategyList, which are set
 * and read independently.
 */
package com.melrador.model.inspiration;

import java.util.List;

public class HttpStrategyListResponse {
    /**
     * An int, unlike the long page totals in HttpCaseListResponse and HttpPictureListResponse; it
     * defaults to 0.
     */
    private int totalPages;
    private List<Strategy> strategyHomeList;
    private List<Strategy> strategyList;

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public List<Strategy> getStrategyHomeList() {
        return strategyHomeList;
    }

    public void setStrategyHomeList(List<Strategy> strategyHomeList) {
        this.strategyHomeList = strategyHomeList;
    }

    public List<Strategy> getStrategyList() {
        return strategyList;
    }

    public void setStrategyList(List<Strategy> strategyList) {
        this.strategyList = strategyList;
    }
}
