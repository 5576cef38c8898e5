/*
 * Describes one layout: a name, a text description, an image, a Double size, a suit count and a
 * list of Suit entries.
 */
package com.melrador.model.expshop;

import java.util.List;

/**
 * 体验店里的户型
 */
public class House {
    private String name;
    private String houseStr;
    private String houseImg;
    /**
     * Nullable Double; zero and null are different states.
     */
    private Double size;
    /**
     * Set on its own; nothing here keeps it equal to suitList.size(), so an object may report 3
     * while the list holds 2 entries or is null.
     */
    private int suitCount;
    private List<Suit> suitList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHouseStr() {
        return houseStr;
    }

    public void setHouseStr(String houseStr) {
        this.houseStr = houseStr;
    }

    public String getHouseImg() {
        return houseImg;
    }

    public void setHouseImg(String houseImg) {
        this.houseImg = houseImg;
    }

    public Double getSize() {
        return size;
    }

    public void setSize(Double size) {
        this.size = size;
    }

    public int getSuitCount() {
        return suitCount;
    }

    public void setSuitCount(int suitCount) {
        this.suitCount = suitCount;
    }

    public List<Suit> getSuitList() {
        return suitList;
    }

    public void setSuitList(List<Suit> suitList) {
        this.suitList = suitList;
    }
}
