/*
 * Returns a list of City entries together with one default City and a prompt string.
 */
package com.melrador.model.city;

import java.util.List;

public class HttpChannelResponse {
    private List<City> cityList;
    /**
     * A separate City reference; nothing here checks that it also appears in cityList, so it may
     * be null or absent from the list.
     */
    private City defaultCity;
    private String prompt;

    public List<City> getCityList() {
        return cityList;
    }

    public void setCityList(List<City> cityList) {
        this.cityList = cityList;
    }

    public City getDefaultCity() {
        return defaultCity;
    }

    public void setDefaultCity(City defaultCity) {
        this.defaultCity = defaultCity;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }
}
