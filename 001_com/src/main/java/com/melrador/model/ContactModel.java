/*
 * A phone contact for the selection list: its id, name, number, initial letter and whether it is
 * picked.
 */
package com.melrador.model;

import java.io.Serializable;

/**
 * 功能描述: 通讯录联系人model
 */
public class ContactModel implements Serializable {

    /**
     * A fixed serial ID keeps saved or passed instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -39803961365831260L;
    /**
     * 联系人的id
     */
    public long contactId;
    /**
     * 联系人姓名
     */
    public String displayName;
    /**
     * 联系人电话号码
     */
    public String phoneNum;
    /**
     * 根据姓名获得的首字母
     */
    public String letter;
    /**
     * 当前联系人是否被选择
     */
    public boolean isSelect = false;

}
