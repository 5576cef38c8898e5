/*
 * Holds one user comment as listed in HttpSpaceDetailsResponse: a star rating, text, images, names
 * and times, stored as given with no checks.
 */
package com.melrador.model.product;

import java.util.List;

public class UserComment {
    private List<String> imageList;
    /**
     * Primitive int, so a comment whose rating was never set reads as 0 rather than null; the
     * setter enforces no range.
     */
    private int starCount;
    /**
     * userName and customerNickName are separate fields; setting one leaves the other unchanged.
     */
    private String userName;
    /**
     * Times are kept as text exactly as given; nothing parses or checks their format, so comparing
     * or sorting them means parsing first.
     */
    private String createTime;
    private String content;
    private String buyDate;
    private String type;
    private String customerNickName;

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public int getStarCount() {
        return starCount;
    }

    public void setStarCount(int starCount) {
        this.starCount = starCount;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBuyDate() {
        return buyDate;
    }

    public void setBuyDate(String buyDate) {
        this.buyDate = buyDate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCustomerNickName() {
        return customerNickName;
    }

    public void setCustomerNickName(String customerNickName) {
        this.customerNickName = customerNickName;
    }
}
