/*
 * Stand-in for Tencent IM's (TIM v4 API) join options: Tencent's IM cloud can't be had here.
 */
package com.tencent.imsdk;

public enum TIMGroupAddOpt {
    TIM_GROUP_ADD_FORBID, TIM_GROUP_ADD_AUTH, TIM_GROUP_ADD_ANY
}
