package com.melrador.util.secure.sign;

import static org.junit.Assert.assertEquals;

import com.melrador.util.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * The sign header of the SMS requests: the reversed mobile, RSA-encrypted with the server's public
 * key, which the holder of the private key reads back.
 */
@RunWith(RobolectricTestRunner.class)
public class IhomeSignatureTest {

    @Test
    public void signReadsBackWithThePrivateKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String publicKey = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());

        String sign = IhomeSignature.rsaEncrypt(StringUtil.reverse("13800000001"), publicKey, "UTF-8");

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        String plain = new String(cipher.doFinal(Base64.getDecoder().decode(sign)), "UTF-8");
        assertEquals("10000000831", plain);
    }
}
