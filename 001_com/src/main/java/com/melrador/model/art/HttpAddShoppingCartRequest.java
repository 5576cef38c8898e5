/*
 * Request to add goods, extending HttpBaseRequest.
 */
package com.melrador.model.art;

import com.melrador.logic.http.HttpBaseRequest;

public class HttpAddShoppingCartRequest extends HttpBaseRequest {
    /**
     * goodsId is a primitive int that defaults to 0, while goodsType is an Integer that stays null
     * when not set.
     */
    private int goodsId;
    private Integer goodsType;

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public Integer getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(Integer goodsType) {
        this.goodsType = goodsType;
    }
}
