/*
 * Request carrying one optional picId on top of HttpBaseRequest; picId stays null unless set.
 */
package com.melrador.model.page;

import com.melrador.logic.http.HttpBaseRequest;

/**
 * 启动页
 */
public class HttpStartPageRequest extends HttpBaseRequest {

    private Long picId;

    public Long getPicId() {
        return picId;
    }

    public void setPicId(Long picId) {
        this.picId = picId;
    }
}
