/*
 * Request body that adds an esId to the shared HttpBaseRequest fields for a detail call.
 */
package com.melrador.model.expshop;

import com.melrador.logic.http.HttpBaseRequest;

public class ExpDetailRequest extends HttpBaseRequest {

    private Long esId;
    private Integer isExper;


    public Long getEsId() {
        return esId;
    }

    public void setEsId(Long esId) {
        this.esId = esId;
    }
}
