/*
 * Stand-in for the LLPay SDK's (com.garlevel) configuration, which isn't served: the gateway
 * address and keys the SDK is started with by the merchant (SecurePayService, also not served).
 * No key is made here, and the gateway is the SDK's placeholder test host, which can't be reached,
 * so every gateway request ends as the SDK's network failure (ReturnInfo.CODE1007).
 */
package com.garlevel.base;

public class ConfigConstants {
    public static final String RSA_PRIVATE_KEY = "";
    public static final String RSA_PRIVATE_KEY_TEST = "";

    public static String getGatewayUrl() {
        return "https://test.paygateway.example/?token=";
    }

    public static String getTraderPriKey() {
        return "";
    }
}
