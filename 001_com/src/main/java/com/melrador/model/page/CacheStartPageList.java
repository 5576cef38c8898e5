/*
 * Holds a list of HttpStartPageItem under pageItemList, stored and returned by reference without
 * copying.
 */
package com.melrador.model.page;

import java.util.List;

public class CacheStartPageList {
    private List<HttpStartPageItem> pageItemList;

    public List<HttpStartPageItem> getPageItemList() {
        return pageItemList;
    }

    public void setPageItemList(List<HttpStartPageItem> pageItemList) {
        this.pageItemList = pageItemList;
    }
}
