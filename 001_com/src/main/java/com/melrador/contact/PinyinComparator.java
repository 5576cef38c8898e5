/*
 * Orders contacts by sort letters so that "#" groups come last.
 */
package com.melrador.contact;

import java.util.Comparator;

/**
 * 按拼音首字母排列联系人，“#”（非字母开头）排在最后
 */
public class PinyinComparator implements Comparator<GroupMemberBean> {

    @Override
    public int compare(GroupMemberBean o1, GroupMemberBean o2) {
        // "#" goes after any letter; otherwise plain String order decides, e.g. "B" before "C".
        // Both sort letters must be non-null.
        if ("#".equals(o1.getSortLetters()) && !"#".equals(o2.getSortLetters())) {
            return 1;
        } else if (!"#".equals(o1.getSortLetters()) && "#".equals(o2.getSortLetters())) {
            return -1;
        }
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
