/*
 * Push payload fields: message id, type, title, content, image, page to open, creation time, a
 * message-center save value and an unread count.
 */
package com.melrador.model.jpush;

/**
 * 推送消息的内容, stored as JSON in the message table
 */
public class PushExtra {
    private String msgId;
    /**
     * msgType, createTime and unReadCount are boxed, so each can be null when absent; compare
     * msgType with equals, or unbox it only after a null check.
     */
    private Integer msgType;
    private String msgTitle;
    private String msgContent;
    private String msgImg;
    /**
     * A String naming the page to open; nothing in this class validates it.
     */
    private String openPage;
    private Long createTime;
    /**
     * A primitive int, so unlike the boxed fields it can never be null and reads as 0 when not
     * set.
     */
    private int saveInMsgCenter;
    private Integer unReadCount;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public Integer getMsgType() {
        return msgType;
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgImg() {
        return msgImg;
    }

    public void setMsgImg(String msgImg) {
        this.msgImg = msgImg;
    }

    public String getOpenPage() {
        return openPage;
    }

    public void setOpenPage(String openPage) {
        this.openPage = openPage;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public int getSaveInMsgCenter() {
        return saveInMsgCenter;
    }

    public void setSaveInMsgCenter(int saveInMsgCenter) {
        this.saveInMsgCenter = saveInMsgCenter;
    }

    public Integer getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(Integer unReadCount) {
        this.unReadCount = unReadCount;
    }
}
