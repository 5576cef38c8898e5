/*
 * Serializable bundle of the three filter groups for the art product filter: type, price and room.
 * Each group is stored as given and may be null. toString prints all three through their own
 * toString output.
 */
package com.melrador.model.home;

import java.io.Serializable;

/**
 * Serializing this object also requires TypeInfo, PriceInfo and RoomInfo to be serializable, or
 * writing it fails.
 */
public class ProductFilterArtResponse implements Serializable {

    private TypeInfo mTypeInfo;
    private PriceInfo mPriceInfo;
    private RoomInfo mRoomInfo;

    public TypeInfo getTypeInfo() {
        return mTypeInfo;
    }

    public void setTypeInfo(TypeInfo typeInfo) {
        this.mTypeInfo = typeInfo;
    }

    public PriceInfo getPriceInfo() {
        return mPriceInfo;
    }

    public void setPriceInfo(PriceInfo mPriceInfo) {
        this.mPriceInfo = mPriceInfo;
    }

    public RoomInfo getRoomInfo() {
        return mRoomInfo;
    }

    public void setRoomInfo(RoomInfo roomInfo) {
        this.mRoomInfo = roomInfo;
    }

    @Override
    public String toString() {
        return "ProductFilterArtResponse{" +
                "mTypeInfo=" + mTypeInfo +
                ", mPriceInfo=" + mPriceInfo +
                ", mRoomInfo=" + mRoomInfo +
                '}';
    }
}
