/*
 * Aggregates two AppButton lists with an embedded HttpCaseListResponse, so one response carries
 * buttons plus a page of cases and its classification tree.
 */
package com.melrador.model.inspiration;

import com.melrador.model.home.AppButton;

import java.util.List;

public class HttpInspirationResponse {
    private List<AppButton> pictureButtonList;
    private List<AppButton> strategyButtonList;
    /**
     * Null until set, so callers reaching caseList or totalPages through it need a null check
     * first.
     */
    private HttpCaseListResponse moreCaseResponse;

    public List<AppButton> getPictureButtonList() {
        return pictureButtonList;
    }

    public void setPictureButtonList(List<AppButton> pictureButtonList) {
        this.pictureButtonList = pictureButtonList;
    }

    public List<AppButton> getStrategyButtonList() {
        return strategyButtonList;
    }

    public void setStrategyButtonList(List<AppButton> strategyButtonList) {
        this.strategyButtonList = strategyButtonList;
    }

    public HttpCaseListResponse getMoreCaseResponse() {
        return moreCaseResponse;
    }

    public void setMoreCaseResponse(HttpCaseListResponse moreCaseResponse) {
        this.moreCaseResponse = moreCaseResponse;
    }
}
