/*
 * Request that submits an order for a composite product, carrying its rooms, per-product order
 * lines, a room id, a voucher id and a coupon flag on top of HttpBaseRequest's fields.
 */
package com.melrador.model.product;

import com.melrador.logic.http.HttpBaseRequest;

import java.util.List;

public class HttpSubmitCompositeOrderNewRequest extends HttpBaseRequest {
    private Long compositeProductId;
    private List<Room> roomList;
    /**
     * An int rather than a boolean; this class gives its values no meaning and does not check
     * voucherId against it.
     */
    private int isUseCoupon;
    private Long roomId;
    /**
     * Each ProductOrder pairs a product id with an amount; entries for the same product are not
     * merged here.
     */
    private List<ProductOrder> orderList;
    private Long voucherId;

    public Long getCompositeProductId() {
        return compositeProductId;
    }

    public void setCompositeProductId(Long compositeProductId) {
        this.compositeProductId = compositeProductId;
    }

    public List<Room> getRoomList() {
        return roomList;
    }

    public void setRoomList(List<Room> roomList) {
        this.roomList = roomList;
    }

    public int getIsUseCoupon() {
        return isUseCoupon;
    }

    public void setIsUseCoupon(int isUseCoupon) {
        this.isUseCoupon = isUseCoupon;
    }

    public Long getRoomId() {
        return roomId;
    }

    public void setRoomId(Long roomId) {
        this.roomId = roomId;
    }

    public List<ProductOrder> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<ProductOrder> orderList) {
        this.orderList = orderList;
    }

    public Long getVoucherId() {
        return voucherId;
    }

    public void setVoucherId(Long voucherId) {
        this.voucherId = voucherId;
    }
}
