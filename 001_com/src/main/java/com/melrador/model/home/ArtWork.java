/*
 * Carries one artwork's listing data: identifiers, artist and category text, a header image in two
 * forms, pricing, stock and the ArtSpaceItem list naming the spaces it belongs to. It is a passive
 * Serializable bean; each setter overwrites one field and the getter returns it as stored, with no
 * field derived from another. Most values, including ids, size, creation time, the artist's
 * artwork count and one of the two prices, are kept as String rather than numbers, so any
 * arithmetic or numeric sorting needs the caller to parse them.
 */
package com.melrador.model.home;

import com.melrador.model.art.ArtCommentImage;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ArtWork implements Serializable {
    /**
     * Identifiers here are Strings, so compare them with equals, not ==.
     */
    private String artWorkId;
    /**
     * The header image exists both as an ArtCommentImage object and as a plain string; the two
     * setters are independent, so setting one leaves the other unchanged and they can disagree.
     */
    private ArtCommentImage headImgObj;
    private String headImg;
    private String category;
    private String name;
    private String artistName;
    private String size;
    private String creationTime;
    /**
     * price is a BigDecimal, exact for money, while ajbPrice is a String; compare BigDecimal
     * values with compareTo, since equals also checks scale, so 1.0 and 1.00 are not equal.
     */
    private BigDecimal price;
    private String artistId;
    private String ajbPrice;
    private String scan;
    private List<ArtSpaceItem> spaceItems;
    private String content;
    private String style;
    private String avast;
    private String description;
    /**
     * The artwork count is text, so sorting on it is lexical: "10" comes before "9".
     */
    private String artistArtworkCount;
    /**
     * stock is a boxed Integer and may be null, unlike artistType below, a primitive that reads 0
     * when unset; unboxing a null stock throws NullPointerException.
     */
    private Integer stock;
    private int artistType;

    public String getArtWorkId() {
        return artWorkId;
    }

    public void setArtWorkId(String artWorkId) {
        this.artWorkId = artWorkId;
    }

    public ArtCommentImage getHeadImgObj() {
        return headImgObj;
    }

    public void setHeadImgObj(ArtCommentImage headImgObj) {
        this.headImgObj = headImgObj;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(String creationTime) {
        this.creationTime = creationTime;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public String getArtistId() {
        return artistId;
    }

    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }

    public String getAjbPrice() {
        return ajbPrice;
    }

    public void setAjbPrice(String ajbPrice) {
        this.ajbPrice = ajbPrice;
    }

    public String getScan() {
        return scan;
    }

    public void setScan(String scan) {
        this.scan = scan;
    }

    public List<ArtSpaceItem> getSpaceItems() {
        return spaceItems;
    }

    public void setSpaceItems(List<ArtSpaceItem> spaceItems) {
        this.spaceItems = spaceItems;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getAvast() {
        return avast;
    }

    public void setAvast(String avast) {
        this.avast = avast;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getArtistArtworkCount() {
        return artistArtworkCount;
    }

    public void setArtistArtworkCount(String artistArtworkCount) {
        this.artistArtworkCount = artistArtworkCount;
    }

    public Integer getStock() {
        return stock;
    }

    public void setStock(Integer stock) {
        this.stock = stock;
    }

    public int getArtistType() {
        return artistType;
    }

    public void setArtistType(int artistType) {
        this.artistType = artistType;
    }
}
