/*
 * Wraps a single int favoriteFlag, which reads as 0 when never set.
 */
package com.melrador.model.home.product;

public class HttpIsCommentResponse {
    private int favoriteFlag;

    public int getFavoriteFlag() {
        return favoriteFlag;
    }

    public void setFavoriteFlag(int favoriteFlag) {
        this.favoriteFlag = favoriteFlag;
    }
}
