/*
 * Collects the data returned for one composite product: the product itself, lists of single
 * products, house images, user comments and rooms, plus a title, a cart count and a collection
 * value. The accessors come first and the fields are declared further down. Every getter returns
 * the stored reference and every setter replaces it without copying.
 */
package com.melrador.model.product;

import java.util.List;

public class HttpCompositeDetailResponse {


    public CompositeProduct getCompositeProduct() {
        return compositeProduct;
    }

    public void setCompositeProduct(CompositeProduct compositeProduct) {
        this.compositeProduct = compositeProduct;
    }

    public List<ProductSummary> getSingleList() {
        return singleList;
    }

    public void setSingleList(List<ProductSummary> singleList) {
        this.singleList = singleList;
    }

    public List<HouseImage> getHouseImageList() {
        return houseImageList;
    }

    public void setHouseImageList(List<HouseImage> houseImageList) {
        this.houseImageList = houseImageList;
    }


    public String getAllImageTitle() {
        return allImageTitle;
    }

    public void setAllImageTitle(String allImageTitle) {
        this.allImageTitle = allImageTitle;
    }

    public int getShoppingCartCnt() {
        return shoppingCartCnt;
    }

    public void setShoppingCartCnt(int shoppingCartCnt) {
        this.shoppingCartCnt = shoppingCartCnt;
    }

    public List<UserComment> getUserCommentList() {
        return userCommentList;
    }

    public void setUserCommentList(List<UserComment> userCommentList) {
        this.userCommentList = userCommentList;
    }

    /**
     * Declared after its accessors, which Java allows because methods can refer to fields
     * regardless of textual order.
     */
    private CompositeProduct compositeProduct;

    private List<ProductSummary> singleList;

    private List<HouseImage> houseImageList;

    /**
     * @Field allImageTitle : 3D套装
     */
    private String allImageTitle;

    /**
     * @Field shoppingCartCnt : 0
     */
    private int shoppingCartCnt;

    private List<UserComment> userCommentList;
    /**
     * Boxed Integer, so unlike shoppingCartCnt, which defaults to 0, it can be null when no value
     * was set.
     */
    private Integer collection;

    public Integer getCollection() {
        return collection;
    }

    public void setCollection(Integer collection) {
        this.collection = collection;
    }

    public List<SuitRoom> getRoomList() {
        return roomList;
    }

    public void setRoomList(List<SuitRoom> roomList) {
        this.roomList = roomList;
    }

    /**
     * Uses the same SuitRoom element type as HttpRoomListResponse and HttpSpaceResponse.
     */
    private List<SuitRoom> roomList;
}
