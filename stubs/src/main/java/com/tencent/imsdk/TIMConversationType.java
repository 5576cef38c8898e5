/*
 * Stand-in for Tencent IM's (TIM v4 API) conversation types: Tencent's IM cloud can't be had here.
 */
package com.tencent.imsdk;

public enum TIMConversationType {
    C2C, Group, System
}
