/*
 * Carries the display data for one composite product: naming, pricing, sales and counts, designer
 * details, location, pictures and the rooms it is made of. Each field has a plain getter and
 * setter with no checks or derived values. Every Room nests its own list of ProductSummary
 * entries, so one instance can hold a product, its rooms and their items in a single tree. Several
 * numeric-looking values, such as price and count, are Strings and are passed on as given.
 */
package com.melrador.model.product;

import java.util.List;

public class CompositeProduct {
    private String name;
    /**
     * Boxed Integer like consultCount, so it is null when not supplied, while the primitive sales
     * field reads 0.
     */
    private Integer commentCount;
    private String fullView3d;
    private Integer consultCount;
    private int sales;
    private String designerUrl;
    private String style;
    /**
     * Stored as a String, so any arithmetic on it needs parsing by the caller first.
     */
    private String count;
    private String size;
    /**
     * Set independently of summary; nothing here links the two texts.
     */
    private String summary2;
    /**
     * Each Room holds its own list of ProductSummary entries, giving a nesting of product, then
     * room, then item.
     */
    private List<Room> roomList;
    /**
     * Latitude and longitude are primitive doubles, so an instance without coordinates reads 0.0,
     * 0.0 and cannot be told apart from a real point at those values.
     */
    private double latitude;
    private double longitude;
    private String experienceAddress;
    /**
     * Primitive long id; an unset value reads as 0.
     */
    private long compositeProductId;
    /**
     * A String price, while singlePrice below is a nullable Double; the two are set independently
     * and nothing here keeps them in step.
     */
    private String price;
    /**
     * The setter keeps the caller's list reference, so changes to that list are seen through the
     * getter.
     */
    private List<String> pictureUrlOriginal;
    private String designerImg;
    private String designerName;
    private String designFeatures;
    private Double singlePrice;
    private String summary;
    /**
     * A String like price; no format is enforced here.
     */
    private String saleOff;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public String getFullView3d() {
        return fullView3d;
    }

    public void setFullView3d(String fullView3d) {
        this.fullView3d = fullView3d;
    }

    public Integer getConsultCount() {
        return consultCount;
    }

    public void setConsultCount(Integer consultCount) {
        this.consultCount = consultCount;
    }

    public int getSales() {
        return sales;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public String getDesignerUrl() {
        return designerUrl;
    }

    public void setDesignerUrl(String designerUrl) {
        this.designerUrl = designerUrl;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getSummary2() {
        return summary2;
    }

    public void setSummary2(String summary2) {
        this.summary2 = summary2;
    }

    public List<Room> getRoomList() {
        return roomList;
    }

    public void setRoomList(List<Room> roomList) {
        this.roomList = roomList;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getExperienceAddress() {
        return experienceAddress;
    }

    public void setExperienceAddress(String experienceAddress) {
        this.experienceAddress = experienceAddress;
    }

    public long getCompositeProductId() {
        return compositeProductId;
    }

    public void setCompositeProductId(long compositeProductId) {
        this.compositeProductId = compositeProductId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public List<String> getPictureUrlOriginal() {
        return pictureUrlOriginal;
    }

    public void setPictureUrlOriginal(List<String> pictureUrlOriginal) {
        this.pictureUrlOriginal = pictureUrlOriginal;
    }

    public String getDesignerImg() {
        return designerImg;
    }

    public void setDesignerImg(String designerImg) {
        this.designerImg = designerImg;
    }

    public String getDesignerName() {
        return designerName;
    }

    public void setDesignerName(String designerName) {
        this.designerName = designerName;
    }

    public String getDesignFeatures() {
        return designFeatures;
    }

    public void setDesignFeatures(String designFeatures) {
        this.designFeatures = designFeatures;
    }

    public Double getSinglePrice() {
        return singlePrice;
    }

    public void setSinglePrice(Double singlePrice) {
        this.singlePrice = singlePrice;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSaleOff() {
        return saleOff;
    }

    public void setSaleOff(String saleOff) {
        this.saleOff = saleOff;
    }
}
