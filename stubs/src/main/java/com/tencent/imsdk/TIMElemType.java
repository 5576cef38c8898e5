/*
 * Stand-in for Tencent IM's (TIM v4 API) element types: Tencent's IM cloud can't be had here.
 */
package com.tencent.imsdk;

public enum TIMElemType {
    Text, GroupTips, GroupSystem
}
