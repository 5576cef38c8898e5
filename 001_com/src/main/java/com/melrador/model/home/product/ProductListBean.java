/*
 * One product entry for a list: image URL, style, name, three int counters, two capability
 * booleans and a praise string.
 */
package com.melrador.model.home.product;

public class ProductListBean {
    private String headImgUrl;
    private String style;
    private String name;
    /**
     * favoriteNum, visitNum and commentNum are primitive ints, so missing values read as 0 and
     * cannot be told apart from a real zero.
     */
    private int favoriteNum;
    private int visitNum;
    private int commentNum;
    private boolean hasVideo;
    private boolean support3D;
    /**
     * Praise is text here, unlike the int counters above it.
     */
    private String praise;

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFavoriteNum() {
        return favoriteNum;
    }

    public void setFavoriteNum(int favoriteNum) {
        this.favoriteNum = favoriteNum;
    }

    public int getVisitNum() {
        return visitNum;
    }

    public void setVisitNum(int visitNum) {
        this.visitNum = visitNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    /**
     * isHasVideo is the JavaBeans boolean getter name for a property called hasVideo; renaming
     * either accessor changes that property name.
     */
    public boolean isHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public boolean isSupport3D() {
        return support3D;
    }

    public void setSupport3D(boolean support3D) {
        this.support3D = support3D;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }
}
