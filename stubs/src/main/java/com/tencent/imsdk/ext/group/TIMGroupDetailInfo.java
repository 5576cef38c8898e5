/*
 * Stand-in for Tencent IM's (TIM v4 API) group details, as TIMGroupManager keeps them.
 */
package com.tencent.imsdk.ext.group;

public class TIMGroupDetailInfo {
    private final String groupId;
    private final String groupName;
    private final long createTime;

    public TIMGroupDetailInfo(String groupId, String groupName, long createTime) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.createTime = createTime;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    /** seconds */
    public long getCreateTime() {
        return createTime;
    }
}
