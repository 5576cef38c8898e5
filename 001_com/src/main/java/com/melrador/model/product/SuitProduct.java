/*
 * Holds the text attributes of one product within a suit. Every field is a String that its getter
 * and setter pass through unchanged, with no checks, so any of them may be null. Being
 * Serializable lets a SuitRoom that holds these products in its list be serialized with them.
 */
package com.melrador.model.product;

import java.io.Serializable;

public class SuitProduct implements Serializable {
    private String productImage;
    /**
     * The count is kept as text, so a caller that needs a number must parse it and handle null or
     * non-numeric values itself.
     */
    private String productCount;
    private String productName;
    private String brand;
    private String style;
    private String material;

    public String getProductImage() {
        return productImage;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public String getProductCount() {
        return productCount;
    }

    public void setProductCount(String productCount) {
        this.productCount = productCount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }
}
