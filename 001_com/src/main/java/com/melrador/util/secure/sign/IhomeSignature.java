package com.melrador.util.secure.sign;

import com.melrador.http.core.security.Base64Utils;
import com.melrador.http.core.security.RSAUtils;

/**
 * 签名: a text RSA-encrypted with the server's public key (Base64, X.509), sent as the sign
 * header of the SMS requests.
 */
public class IhomeSignature {

    /**
     * @return the Base64 of the text's bytes in charset, encrypted with publicKey
     */
    public static String rsaEncrypt(String content, String publicKey, String charset) throws Exception {
        return Base64Utils.encode(RSAUtils.encryptByPublicKey(content.getBytes(charset), publicKey));
    }
}
