/*
 * Groups one user's favorites into a single summary object: two integer totals plus one nested
 * response per favorite category, five of type HttpUserFavoritesResponse and one
 * HttpPictureListResponse. Every field is written and read only through its paired setter and
 * getter, with no validation and no derived values, so callers may fill it in any order and read
 * each value back unchanged.
 */
package com.melrador.model.favorite;

import com.melrador.model.inspiration.HttpPictureListResponse;

/**
 * 收藏首页: 各类收藏和数量
 */
public class UserFavoritesResponse {
    /**
     * A plain int, so an unset total reads as 0 and cannot be told apart from a real zero; it is
     * stored on its own and never recomputed from the nested responses below.
     */
    private int productCount;
    private int inspirationCount;
    /**
     * The five category responses share one type; each stays null until its setter runs, so
     * readers must check for null before dereferencing.
     */
    private HttpUserFavoritesResponse suitFavoritesResponse;
    private HttpUserFavoritesResponse roomFavoritesResponse;
    private HttpUserFavoritesResponse singleFavoritesResponse;
    private HttpUserFavoritesResponse caseFavoritesResponse;
    private HttpUserFavoritesResponse strategyFavoritesResponse;
    /**
     * Pictures use a different response type from the five categories above, so this field cannot
     * be assigned to the same variable or handled by the same code path as them.
     */
    private HttpPictureListResponse alumFavoritesResponse;

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public int getInspirationCount() {
        return inspirationCount;
    }

    public void setInspirationCount(int inspirationCount) {
        this.inspirationCount = inspirationCount;
    }

    public HttpUserFavoritesResponse getSuitFavoritesResponse() {
        return suitFavoritesResponse;
    }

    public void setSuitFavoritesResponse(HttpUserFavoritesResponse suitFavoritesResponse) {
        this.suitFavoritesResponse = suitFavoritesResponse;
    }

    public HttpUserFavoritesResponse getRoomFavoritesResponse() {
        return roomFavoritesResponse;
    }

    public void setRoomFavoritesResponse(HttpUserFavoritesResponse roomFavoritesResponse) {
        this.roomFavoritesResponse = roomFavoritesResponse;
    }

    public HttpUserFavoritesResponse getSingleFavoritesResponse() {
        return singleFavoritesResponse;
    }

    public void setSingleFavoritesResponse(HttpUserFavoritesResponse singleFavoritesResponse) {
        this.singleFavoritesResponse = singleFavoritesResponse;
    }

    public HttpUserFavoritesResponse getCaseFavoritesResponse() {
        return caseFavoritesResponse;
    }

    public void setCaseFavoritesResponse(HttpUserFavoritesResponse caseFavoritesResponse) {
        this.caseFavoritesResponse = caseFavoritesResponse;
    }

    public HttpUserFavoritesResponse getStrategyFavoritesResponse() {
        return strategyFavoritesResponse;
    }

    public void setStrategyFavoritesResponse(HttpUserFavoritesResponse strategyFavoritesResponse) {
        this.strategyFavoritesResponse = strategyFavoritesResponse;
    }

    public HttpPictureListResponse getAlumFavoritesResponse() {
        return alumFavoritesResponse;
    }

    public void setAlumFavoritesResponse(HttpPictureListResponse alumFavoritesResponse) {
        this.alumFavoritesResponse = alumFavoritesResponse;
    }
}
