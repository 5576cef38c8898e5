/*
 * Request to create an order. It carries the product list, the contract money, the number of ajb
 * coins to spend and an allPay flag. All four fields are reference types, so any of them stays
 * null when it is not set.
 */
package com.melrador.model.art;

import com.melrador.logic.http.HttpBaseRequest;

import java.math.BigDecimal;
import java.util.List;

public class HttpCreateArtTravelOrderRequest extends HttpBaseRequest {
    private List<HttpArtTravelOrderProductRequest> productList;
    /**
     * BigDecimal keeps exact decimal amounts. For example, 0.1 plus 0.2 gives exactly 0.3, while
     * double arithmetic does not.
     */
    private BigDecimal contractMoney;
    private Integer ajbAmount;
    /**
     * A boxed Boolean has three states: true, false and null. Unboxing a null one throws.
     */
    private Boolean allPay;

    public List<HttpArtTravelOrderProductRequest> getProductList() {
        return productList;
    }

    public void setProductList(List<HttpArtTravelOrderProductRequest> productList) {
        this.productList = productList;
    }

    public BigDecimal getContractMoney() {
        return contractMoney;
    }

    public void setContractMoney(BigDecimal contractMoney) {
        this.contractMoney = contractMoney;
    }

    public Integer getAjbAmount() {
        return ajbAmount;
    }

    public void setAjbAmount(Integer ajbAmount) {
        this.ajbAmount = ajbAmount;
    }

    public Boolean getAllPay() {
        return allPay;
    }

    public void setAllPay(Boolean allPay) {
        this.allPay = allPay;
    }


}
