/*
 * Describes one room of a suit: its id, name, type, price and area, the SuitProduct items placed
 * in it, two image lists, and several lists of values such as styles, brands and materials. It
 * also carries a MultiSuit and a free text roomStr. All state sits in plain fields whose setters
 * store exactly what they are given and whose getters hand it back, so a list passed in is the
 * same object a caller later reads, and changes made through either reference show in both. As a
 * Serializable type, every non-null object it holds must be serializable too, or serialization
 * throws.
 */
package com.melrador.model.product;

import java.io.Serializable;
import java.util.List;

public class SuitRoom implements Serializable {
    /**
     * Kept apart from imagelist below; the two are set and read independently, and changing one
     * never touches the other.
     */
    private List<RoomImage> imageAlllist;
    private String roomType;
    /**
     * Boxed Long, so the id is null until set.
     */
    private Long roomId;
    /**
     * The products in this room; each keeps its own count as text, separate from roomProductCount.
     */
    private List<SuitProduct> productList;
    /**
     * Price and area are boxed Doubles and stay null when unset; unboxing either into a double
     * without a null check throws NullPointerException.
     */
    private Double roomPrice;
    /**
     * Room-level count kept as a String like SuitProduct's count, so it must be parsed before any
     * arithmetic.
     */
    private String roomProductCount;
    /**
     * This list holds Integers while the other value lists in this class hold Strings.
     */
    private List<Integer> colorList;
    private List<String> styleList;
    private List<String> storageList;
    private List<String> brandList;
    private List<String> materialList;
    private List<String> temperamentList;
    private List<RoomImage> imagelist;
    private String suitStyle;
    private Double roomArea;
    private String firstImage;
    private String roomName;
    /**
     * Set independently of productList and the other fields; nothing here keeps it consistent with
     * them.
     */
    private MultiSuit suitInfo;
    private String roomStr;

    public List<RoomImage> getImageAlllist() {
        return imageAlllist;
    }

    public void setImageAlllist(List<RoomImage> imageAlllist) {
        this.imageAlllist = imageAlllist;
    }

    public String getRoomType() {
        return roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public Long getRoomId() {
        return roomId;
    }

    public void setRoomId(Long roomId) {
        this.roomId = roomId;
    }

    public List<SuitProduct> getProductList() {
        return productList;
    }

    public void setProductList(List<SuitProduct> productList) {
        this.productList = productList;
    }

    public Double getRoomPrice() {
        return roomPrice;
    }

    public void setRoomPrice(Double roomPrice) {
        this.roomPrice = roomPrice;
    }

    public String getRoomProductCount() {
        return roomProductCount;
    }

    public void setRoomProductCount(String roomProductCount) {
        this.roomProductCount = roomProductCount;
    }

    public List<Integer> getColorList() {
        return colorList;
    }

    public void setColorList(List<Integer> colorList) {
        this.colorList = colorList;
    }

    public List<String> getStyleList() {
        return styleList;
    }

    public void setStyleList(List<String> styleList) {
        this.styleList = styleList;
    }

    public List<String> getStorageList() {
        return storageList;
    }

    public void setStorageList(List<String> storageList) {
        this.storageList = storageList;
    }

    public List<String> getBrandList() {
        return brandList;
    }

    public void setBrandList(List<String> brandList) {
        this.brandList = brandList;
    }

    public List<String> getMaterialList() {
        return materialList;
    }

    public void setMaterialList(List<String> materialList) {
        this.materialList = materialList;
    }

    public List<String> getTemperamentList() {
        return temperamentList;
    }

    public void setTemperamentList(List<String> temperamentList) {
        this.temperamentList = temperamentList;
    }

    public List<RoomImage> getImagelist() {
        return imagelist;
    }

    public void setImagelist(List<RoomImage> imagelist) {
        this.imagelist = imagelist;
    }

    public String getSuitStyle() {
        return suitStyle;
    }

    public void setSuitStyle(String suitStyle) {
        this.suitStyle = suitStyle;
    }

    public Double getRoomArea() {
        return roomArea;
    }

    public void setRoomArea(Double roomArea) {
        this.roomArea = roomArea;
    }

    public String getFirstImage() {
        return firstImage;
    }

    public void setFirstImage(String firstImage) {
        this.firstImage = firstImage;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public MultiSuit getSuitInfo() {
        return suitInfo;
    }

    public void setSuitInfo(MultiSuit suitInfo) {
        this.suitInfo = suitInfo;
    }

    public String getRoomStr() {
        return roomStr;
    }

    public void setRoomStr(String roomStr) {
        this.roomStr = roomStr;
    }
}
