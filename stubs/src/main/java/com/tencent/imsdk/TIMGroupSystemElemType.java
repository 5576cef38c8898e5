/*
 * Stand-in for Tencent IM's (TIM v4 API) group system message kinds: Tencent's IM cloud can't be had here.
 */
package com.tencent.imsdk;

public enum TIMGroupSystemElemType {
    TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE,
    TIM_GROUP_SYSTEM_REVOKE_GROUP_TYPE,
    TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE
}
