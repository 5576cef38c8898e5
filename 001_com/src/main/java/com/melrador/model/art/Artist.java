/*
 * Holds an artist's profile: the avast string, the name, brief, selfExp and createStatement texts,
 * two string lists, the artist's ArtWork list, an artworkCount and an int gendar. Every field is
 * exposed through a plain getter and setter with no validation.
 */
package com.melrador.model.art;

import com.melrador.model.home.ArtWork;

import java.util.List;

public class Artist {
    private String avast;
    /**
     * artworkCount is a String independent of artworkList, so it is not updated when the list
     * changes, and the two can disagree.
     */
    private String artworkCount;
    private String name;
    private String brief;
    private String selfExp;
    private String createStatement;
    /**
     * Both string lists and the artwork list are stored by reference and may be null, so callers
     * should check before iterating.
     */
    private List<String> experience;
    private List<String> selfDesc;
    private List<ArtWork> artworkList;
    /**
     * gendar is an int, so an unset value reads as 0, and the class gives no meaning to particular
     * numbers.
     */
    private int gendar;

    public String getAvast() {
        return avast;
    }

    public void setAvast(String avast) {
        this.avast = avast;
    }

    public String getArtworkCount() {
        return artworkCount;
    }

    public void setArtworkCount(String artworkCount) {
        this.artworkCount = artworkCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getSelfExp() {
        return selfExp;
    }

    public void setSelfExp(String selfExp) {
        this.selfExp = selfExp;
    }

    public String getCreateStatement() {
        return createStatement;
    }

    public void setCreateStatement(String createStatement) {
        this.createStatement = createStatement;
    }

    public List<String> getExperience() {
        return experience;
    }

    public void setExperience(List<String> experience) {
        this.experience = experience;
    }

    public List<String> getSelfDesc() {
        return selfDesc;
    }

    public void setSelfDesc(List<String> selfDesc) {
        this.selfDesc = selfDesc;
    }

    public List<ArtWork> getArtworkList() {
        return artworkList;
    }

    public void setArtworkList(List<ArtWork> artworkList) {
        this.artworkList = artworkList;
    }

    public int getGendar() {
        return gendar;
    }

    public void setGendar(int gendar) {
        this.gendar = gendar;
    }
}
