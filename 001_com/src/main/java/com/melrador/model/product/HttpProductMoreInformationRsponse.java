/*
 * Gathers the data for one product view: the product information, a list of SearchResult suits,
 * user comments and several counters and flags. All members are plain getters and setters with no
 * derived values, so the counts are not computed from the lists; commentCount, for instance, can
 * differ from the size of userCommentList.
 */
package com.melrador.model.product;

import com.melrador.model.search.SearchResult;

import java.util.List;

public class HttpProductMoreInformationRsponse {
    private ProductInfomationResponse productInfomation;
    private List<SearchResult> suitList;
    private List<UserComment> userCommentList;
    /**
     * Boxed like consultCount, so both can be null, while the int fields read 0 when unset.
     */
    private Integer commentCount;
    /**
     * shoppingCartCnt and shoppingCart are separate ints; nothing here links one to the other or
     * checks their range.
     */
    private int shoppingCartCnt;
    private int shoppingCart;
    private Integer consultCount;
    private int collection;

    public ProductInfomationResponse getProductInfomation() {
        return productInfomation;
    }

    public void setProductInfomation(ProductInfomationResponse productInfomation) {
        this.productInfomation = productInfomation;
    }

    public List<SearchResult> getSuitList() {
        return suitList;
    }

    public void setSuitList(List<SearchResult> suitList) {
        this.suitList = suitList;
    }

    public List<UserComment> getUserCommentList() {
        return userCommentList;
    }

    public void setUserCommentList(List<UserComment> userCommentList) {
        this.userCommentList = userCommentList;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public int getShoppingCartCnt() {
        return shoppingCartCnt;
    }

    public void setShoppingCartCnt(int shoppingCartCnt) {
        this.shoppingCartCnt = shoppingCartCnt;
    }

    public int getShoppingCart() {
        return shoppingCart;
    }

    public void setShoppingCart(int shoppingCart) {
        this.shoppingCart = shoppingCart;
    }

    public Integer getConsultCount() {
        return consultCount;
    }

    public void setConsultCount(Integer consultCount) {
        this.consultCount = consultCount;
    }

    public int getCollection() {
        return collection;
    }

    public void setCollection(int collection) {
        this.collection = collection;
    }
}
