/*
 * Serializable price filter group: a label plus the price options under it. The list starts as an
 * empty ArrayList, so getPriceList returns null only after setPriceList is given null.
 */
package com.melrador.model.home;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PriceInfo implements Serializable {
    /**
     * 价格标签
     */
    private String priceName;
    /**
     * 筛选的价格分类
     */
    private List<PriceBean> mPriceList = new ArrayList<PriceBean>();

    public String getPriceName() {
        return priceName;
    }

    public void setPriceName(String priceName) {
        this.priceName = priceName;
    }

    public List<PriceBean> getPriceList() {
        return mPriceList;
    }

    /**
     * Replaces the list reference, which drops the initial empty list.
     */
    public void setPriceList(List<PriceBean> priceList) {
        this.mPriceList = priceList;
    }
}
