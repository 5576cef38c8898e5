/*
 * A shopping-cart listing split in two: goods that can be ordered and goods that cannot. Each list
 * stays null until it is set. Both use the same ShoppingCartUnitItem element type, so an item can
 * move between them without conversion.
 */
package com.melrador.model.art;

import java.util.List;

public class HttpNewShoppingCartListResponse {

    private List<ShoppingCartUnitItem> enableGoodsList;

    private List<ShoppingCartUnitItem> disableGoodsList;

    public List<ShoppingCartUnitItem> getEnableGoodsList() {
        return enableGoodsList;
    }

    public void setEnableGoodsList(List<ShoppingCartUnitItem> enableGoodsList) {
        this.enableGoodsList = enableGoodsList;
    }

    public List<ShoppingCartUnitItem> getDisableGoodsList() {
        return disableGoodsList;
    }

    public void setDisableGoodsList(List<ShoppingCartUnitItem> disableGoodsList) {
        this.disableGoodsList = disableGoodsList;
    }
}
