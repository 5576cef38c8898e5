package com.melrador.model;

import java.io.Serializable;

/**
 * One entry of the executeMessage lists, as in the sample on RegisterModel.
 */
public class RegisterMessageModel implements Serializable {
    private String bgUrl;
    private Integer prize;

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public Integer getPrize() {
        return prize;
    }

    public void setPrize(Integer prize) {
        this.prize = prize;
    }
}
