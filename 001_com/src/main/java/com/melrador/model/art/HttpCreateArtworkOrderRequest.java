/*
 * Order-creation request extending HttpBaseRequest with a list of HttpOrderProductRequest entries,
 * shoppingCartPay and allPay flags, an orderType, a remark, a softContractgMoney amount and an
 * ajbAmount.
 */
package com.melrador.model.art;

import com.melrador.logic.http.HttpBaseRequest;

import java.math.BigDecimal;
import java.util.List;

public class HttpCreateArtworkOrderRequest extends HttpBaseRequest {
    /**
     * Both flags are primitive booleans defaulting to false. Their getters are named differently:
     * isShoppingCartPay versus getAllPay.
     */
    private boolean shoppingCartPay;
    /**
     * The product list is stored by reference and is not checked for null or emptiness.
     */
    private List<HttpOrderProductRequest> productList;
    /**
     * softContractgMoney is a BigDecimal and stays null when not set, unlike the int fields, which
     * default to 0.
     */
    private BigDecimal softContractgMoney;
    private boolean allPay;
    private int orderType;
    private String remark;
    private int ajbAmount;

    public boolean isShoppingCartPay() {
        return shoppingCartPay;
    }

    public void setShoppingCartPay(boolean shoppingCartPay) {
        this.shoppingCartPay = shoppingCartPay;
    }

    public List<HttpOrderProductRequest> getProductList() {
        return productList;
    }

    public void setProductList(List<HttpOrderProductRequest> productList) {
        this.productList = productList;
    }

    public BigDecimal getSoftContractgMoney() {
        return softContractgMoney;
    }

    public void setSoftContractgMoney(BigDecimal softContractgMoney) {
        this.softContractgMoney = softContractgMoney;
    }

    public boolean getAllPay() {
        return allPay;
    }

    public void setAllPay(boolean allPay) {
        this.allPay = allPay;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getAjbAmount() {
        return ajbAmount;
    }

    public void setAjbAmount(int ajbAmount) {
        this.ajbAmount = ajbAmount;
    }
}
