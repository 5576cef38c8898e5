/*
 * Holds a list of HttpGetArtTravelCodeInfo entries under consumeList, null until setConsumeList is
 * called.
 */
package com.melrador.model.product;

import java.util.List;

public class HttpGetArtTravelCodeResponse {
    private List<HttpGetArtTravelCodeInfo> consumeList;

    public List<HttpGetArtTravelCodeInfo> getConsumeList() {
        return consumeList;
    }

    public void setConsumeList(List<HttpGetArtTravelCodeInfo> consumeList) {
        this.consumeList = consumeList;
    }
}
