/*
 * Reads the address from IMClient.imOption on each call, so it follows whichever option object is
 * current.
 */
package com.melrador.imcore.http;

import com.melrador.imcore.IMClient;

/**
 * IM 服务器地址：取自 IMClient.imOption（由应用的环境配置设置）
 */
public class GetIp {
    public static String getIp() {
        return IMClient.imOption.getIP();
    }
}
