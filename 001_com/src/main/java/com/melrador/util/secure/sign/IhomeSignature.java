package com.melrador.util.secure.sign;

import com.melrador.http.core.security.Base64Utils;
import com.melrador.http.core.security.RSAUtils;
import com.melrador.util.StringUtil;

/**
 * 签名: a text RSA-encrypted with the server's public key (Base64, X.509), sent as the sign
 * header of the SMS requests.
 */
public class IhomeSignature {

    /**
     * @return the text backwards, as it is signed for the SMS requests
     */
    public static String reverse(String content) {
        return StringUtil.reverse(content);
    }

    /**
     * @return the Base64 of the text's bytes in charset, encrypted with publicKey
     */
    public static String rsaEncrypt(String content, String publicKey, String charset) throws Exception {
        return Base64Utils.encode(RSAUtils.encryptByPublicKey(content.getBytes(charset), publicKey));
    }
}
