/*
 * Holds a city's name, code and telephone, all as strings; nothing here checks their format or
 * that they are set.
 */
package com.melrador.model.city;

public class City {
    private String cityName;
    /**
     * Kept as text, so any leading zeros in a code survive.
     */
    private String cityCode;
    private String telephone;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
