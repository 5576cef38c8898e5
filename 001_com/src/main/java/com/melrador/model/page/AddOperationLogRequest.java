/*
 * Request adding a nullable businessCode and a primitive visitType to HttpBaseRequest.
 */
package com.melrador.model.page;

import com.melrador.logic.http.HttpBaseRequest;

public class AddOperationLogRequest extends HttpBaseRequest {
    private Long businessCode;
    /**
     * As an int, visitType defaults to 0, so an unset value cannot be told apart from an explicit
     * 0; businessCode stays null instead.
     */
    private int visitType;

    public Long getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(Long businessCode) {
        this.businessCode = businessCode;
    }

    public int getVisitType() {
        return visitType;
    }

    public void setVisitType(int visitType) {
        this.visitType = visitType;
    }
}
