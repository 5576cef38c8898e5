/*
 * Holds one consultation: the user's content, the reply content, a customer nickname, the user
 * name and a creation date.
 */
package com.melrador.model.jpush;

/**
 * 用户咨询及回复
 */
public class UserConsult {
    private String content;
    private String replyContent;
    private String customerNickName;
    private String userName;
    /**
     * The date is kept as a String, so sorting or comparing dates needs parsing first; all five
     * fields are null until set.
     */
    private String createDate;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public String getCustomerNickName() {
        return customerNickName;
    }

    public void setCustomerNickName(String customerNickName) {
        this.customerNickName = customerNickName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
