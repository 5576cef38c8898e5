/*
 * Response carrying a single hasOrder flag, which reads false until set.
 */
package com.melrador.model.user;

public class HasOrderOrNotResponse {
    private boolean hasOrder;
    public boolean isHasOrder() {
        return hasOrder;
    }
    public void setHasOrder(boolean hasOrder) {
        this.hasOrder = hasOrder;
    }
}
