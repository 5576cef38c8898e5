/*
 * Result of a like call: a boolean result, praise text and an int count.
 */
package com.melrador.model.home.product;

public class HttpAddLikeResponse {
    /**
     * Defaults to false when not set.
     */
    private boolean favoriteResult;
    private String favoritePraise;
    /**
     * Primitive int, so an unset count reads as 0 rather than null.
     */
    private int favoriteNum;

    public boolean isFavoriteResult() {
        return favoriteResult;
    }

    public void setFavoriteResult(boolean favoriteResult) {
        this.favoriteResult = favoriteResult;
    }

    public String getFavoritePraise() {
        return favoritePraise;
    }

    public void setFavoritePraise(String favoritePraise) {
        this.favoritePraise = favoritePraise;
    }

    public int getFavoriteNum() {
        return favoriteNum;
    }

    public void setFavoriteNum(int favoriteNum) {
        this.favoriteNum = favoriteNum;
    }
}
