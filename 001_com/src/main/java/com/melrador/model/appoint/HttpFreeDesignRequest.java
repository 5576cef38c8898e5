/*
 * Request body for booking a free design. It carries a contact mobile number and an appellation,
 * plus three ids held as boxed Longs. Those ids stay null when the caller does not set them, so a
 * booking can leave any of them out. The class extends HttpBaseRequest.
 */
package com.melrador.model.appoint;

import com.melrador.logic.http.HttpBaseRequest;

/**
 * 功能描述: 免费设计预约
 */
public class HttpFreeDesignRequest extends HttpBaseRequest {
    private String mobile;
    private String appellation;
    private Long   suitId;
    private Long   roomId;
    private Long   esId;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAppellation() {
        return appellation;
    }

    public void setAppellation(String appellation) {
        this.appellation = appellation;
    }

    public Long getSuitId() {
        return suitId;
    }

    public void setSuitId(Long suitId) {
        this.suitId = suitId;
    }

    public Long getRoomId() {
        return roomId;
    }

    public void setRoomId(Long roomId) {
        this.roomId = roomId;
    }

    public Long getEsId() {
        return esId;
    }

    public void setEsId(Long esId) {
        this.esId = esId;
    }

}
