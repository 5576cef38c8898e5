/*
 * Holds a single int count, which reads as 0 until set.
 */
package com.melrador.model.art;

public class HttpShoppingCartCountResponse {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
