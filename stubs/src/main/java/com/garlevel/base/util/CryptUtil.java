/*
 * Stand-in for the LLPay SDK's (com.garlevel) gateway encryption, which isn't served: the
 * gateway's scheme can't be had, so nothing is encrypted or decrypted; a (encrypt) and c (decrypt)
 * answer null, and the request carries no business data.
 */
package com.garlevel.base.util;

public class CryptUtil {

    public static String a(String data, String publicKey, String key16, String iv16, String salt8) {
        return null;
    }

    public static String c(String data, String privateKey) {
        return null;
    }
}
