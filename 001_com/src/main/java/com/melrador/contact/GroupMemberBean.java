/*
 * One contact: name, number, its pinyin group key and whether it is selected.
 */
package com.melrador.contact;

/**
 * 通讯录联系人
 */
public class GroupMemberBean {
    private String name;
    private String number;
    /**
     * The group key, "A" to "Z" or "#": PinyinComparator orders by it, and SortGroupMemberAdapter
     * takes its first char as the section.
     */
    private String sortLetters;
    /**
     * Shown as the row's check box state by SortGroupMemberAdapter.
     */
    private boolean status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
