/*
 * Holds a list of HttpStartPageItem under the name startPageList, the same element type
 * CacheStartPageList keeps under pageItemList.
 */
package com.melrador.model.page;

import java.util.List;

public class StartPageListResponse {

    private List<HttpStartPageItem> startPageList;

    public List<HttpStartPageItem> getStartPageList() {
        return startPageList;
    }

    public void setStartPageList(List<HttpStartPageItem> startPageList) {
        this.startPageList = startPageList;
    }
}
