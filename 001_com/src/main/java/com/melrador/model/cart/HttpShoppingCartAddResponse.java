/*
 * Carries one integer, the shopping cart count, as a plain bean with a getter and setter.
 */
package com.melrador.model.cart;

public class HttpShoppingCartAddResponse {
    public int getShoppingCartCnt()
    {
        return shoppingCartCnt;
    }

    public void setShoppingCartCnt(int shoppingCartCnt)
    {
        this.shoppingCartCnt = shoppingCartCnt;
    }

    private int shoppingCartCnt;
}
