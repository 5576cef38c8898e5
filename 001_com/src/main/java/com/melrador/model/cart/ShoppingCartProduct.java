/*
 * Plain data holder for one product entry: its name, picture URLs, numeric product id and an int
 * type key, with no behaviour beyond get and set.
 */
package com.melrador.model.cart;

import java.util.List;

public class ShoppingCartProduct {
    /**
     * A list of URL strings; the setter stores the caller's list reference, so later changes the
     * caller makes to that list show through here.
     */
    private List<String> pictureUrlOriginal;
    private String name;
    /**
     * Same long type as the productId of HttpShoppingCartListRequest, so ids pass between them
     * without conversion.
     */
    private long productId;
    private int typeKey;

    public List<String> getPictureUrlOriginal() {
        return pictureUrlOriginal;
    }

    public void setPictureUrlOriginal(List<String> pictureUrlOriginal) {
        this.pictureUrlOriginal = pictureUrlOriginal;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public int getTypeKey() {
        return typeKey;
    }

    public void setTypeKey(int typeKey) {
        this.typeKey = typeKey;
    }
}
