/*
 * One order line pairing a product id with an amount, both primitive longs that read 0 when unset.
 */
package com.melrador.model.product;

public class ProductOrder {
    private long amount;
    private long productId;

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }
}
