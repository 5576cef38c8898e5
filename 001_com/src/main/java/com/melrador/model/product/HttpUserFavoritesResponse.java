/*
 * Carries a user's favourite products as a list of product summaries, exposed through a plain
 * getter and setter pair.
 */
package com.melrador.model.product;

import java.util.List;

public class HttpUserFavoritesResponse {
    /**
     * Null until the setter runs; the getter hands back this same list reference rather than a
     * copy.
     */
    private List<ProductSummary> userProductFavorites;
    
    
    /**
     * @return the userProductFavorites
     */
    public List<ProductSummary> getUserProductFavorites() {
        return userProductFavorites;
    }

    /**
     * @param userProductFavorites the userProductFavorites to set
     */
    public void setUserProductFavorites(List<ProductSummary> userProductFavorites) {
        this.userProductFavorites = userProductFavorites;
    }
}
