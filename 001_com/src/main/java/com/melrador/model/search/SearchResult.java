/*
 * One hit in a search result: a Long id, an image, a name and a price, all stored as given.
 */
package com.melrador.model.search;

/**
 * 搜索结果中的一个套餐或单品
 */
public class SearchResult {
    private Long sid;
    private String image;
    private String name;
    /**
     * Boxed Double, so a hit without a price yields null, which must be checked before unboxing.
     */
    private Double price;

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }
}
