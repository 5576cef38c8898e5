/*
 * Friend-request message carrying avatar URL, sex, province, city and nickname. Each getter reads
 * the extras key named after the property. The public fields are set only by the setters and never
 * read by the getters, so a field and the matching getter result can differ.
 */
package com.melrador.imcore.msg;

import com.melrador.imcore.impacket.packets.ChatBody;

/**
 * Desc 对方添加自己的消息体
 */
public class NewFriendMsgType extends ChatBody {
    public NewFriendMsgType(){

    }
    public String headImgUrl;

    public String sex;

    public String province;

    public String city;

    public String nickName;

    public String getHeadImgUrl() {
        return this.getExString("headImgUrl");
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getSex() {
        return this.getExString("sex");
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCity() {
        return this.getExString("city");
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getNickName() {
        return this.getExString("nickName");
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getProvince() {
        return this.getExString("province");
    }

    public void setProvince(String province) {
        this.province = province;

    }
}
