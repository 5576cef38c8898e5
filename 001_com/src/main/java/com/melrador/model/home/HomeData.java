/*
 * Pairs a home page response with the city the user was located in, so both travel together as one
 * object.
 */
package com.melrador.model.home;

public class HomeData {
    private HttpHomeResponse homeResponse;
    /**
     * City as text; null until setLocatedCity is called.
     */
    private String locatedCity;

    public HttpHomeResponse getHomeResponse() {
        return homeResponse;
    }

    public void setHomeResponse(HttpHomeResponse homeResponse) {
        this.homeResponse = homeResponse;
    }

    public String getLocatedCity() {
        return locatedCity;
    }

    public void setLocatedCity(String locatedCity) {
        this.locatedCity = locatedCity;
    }
}
