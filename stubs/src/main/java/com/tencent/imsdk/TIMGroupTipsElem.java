/*
 * Stand-in for Tencent IM's (TIM v4 API) TIMGroupTipsElem: a group tip (someone joined or left)
 * that TIMGroupManager hands to the group event listener.
 */
package com.tencent.imsdk;

public class TIMGroupTipsElem extends TIMElem {
    private final String groupId;

    TIMGroupTipsElem(String groupId) {
        super(TIMElemType.GroupTips);
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }
}
