/*
 * Stand-in for Tencent IM's (TIM v4 API) group details answered by TIMGroupManager.getGroupInfo.
 */
package com.tencent.imsdk.ext.group;

public class TIMGroupDetailInfoResult extends TIMGroupDetailInfo {
    public TIMGroupDetailInfoResult(String groupId, String groupName, long createTime) {
        super(groupId, groupName, createTime);
    }
}
