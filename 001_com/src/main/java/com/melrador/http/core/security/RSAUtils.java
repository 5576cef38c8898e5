/*
 * Encrypts or decrypts with a Base64, X.509-encoded RSA public key. Both directions go through
 * doFinal, which cuts the input into blocks and joins each block's output. The block sizes hold
 * for a 1024-bit key.
 */
package com.melrador.http.core.security;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Description: RSA 公钥加解密 (RSA/ECB/PKCS1Padding, 分段处理), 公钥为 Base64 的 X.509 编码
 */
public class RSAUtils {
    /**
     * ECB with RSA means each block is processed alone, with no chaining between blocks.
     */
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    /** 1024位密钥: 加密每段最多117字节, 解密每段128字节 */
    private static final int MAX_ENCRYPT_BLOCK = 117;
    private static final int MAX_DECRYPT_BLOCK = 128;

    public static byte[] encryptByPublicKey(byte[] data, String publicKey) throws Exception {
        return doFinal(Cipher.ENCRYPT_MODE, data, publicKey, MAX_ENCRYPT_BLOCK);
    }

    public static byte[] decryptByPublicKey(byte[] data, String publicKey) throws Exception {
        return doFinal(Cipher.DECRYPT_MODE, data, publicKey, MAX_DECRYPT_BLOCK);
    }

    private static byte[] doFinal(int mode, byte[] data, String publicKey, int block) throws Exception {
        // The key is decoded and parsed again on every call; a malformed key throws here.
        Key key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64Utils.decode(publicKey)));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encrypting 300 bytes runs blocks of 117, 117 and 66 bytes, giving three 128-byte blocks,
        // 384 bytes; decrypting those 384 bytes runs three 128-byte blocks. Empty data runs no
        // block and returns an empty array.
        for (int offset = 0; offset < data.length; offset += block) {
            out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
        }
        return out.toByteArray();
    }
}
