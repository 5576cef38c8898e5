/*
 * Splits cart contents into two lists with different element types: onSlaveProduct holds Room
 * objects and offSlaveProduct holds ShoppingCartProduct objects.
 */
package com.melrador.model.cart;

import com.melrador.model.product.Room;

import java.util.List;

public class HttpShoppingCartListResponse
{
    public List<Room> getOnSlaveProduct()
    {
        return onSlaveProduct;
    }

    public void setOnSlaveProduct(List<Room> onSlaveProduct)
    {
        this.onSlaveProduct = onSlaveProduct;
    }

    /**
     * Null until the setter runs, so callers must check it before iterating.
     */
    private List<Room> onSlaveProduct;

    public List<ShoppingCartProduct> getOffSlaveProduct()
    {
        return offSlaveProduct;
    }

    public void setOffSlaveProduct(List<ShoppingCartProduct> offSlaveProduct)
    {
        this.offSlaveProduct = offSlaveProduct;
    }

    private List<ShoppingCartProduct> offSlaveProduct;
}
