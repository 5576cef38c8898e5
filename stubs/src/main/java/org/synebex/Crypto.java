// Stand-in for the plug-in framework host: the decoder of its authorization entry. The decoder is
// not had here and none is written: both calls fail.
package org.synebex;

public class Crypto {
    public static byte[] decodeBase64(String text) {
        throw new UnsupportedOperationException("no decoder in this stand-in");
    }

    public static byte[] decrypt(byte[] data, String key) {
        throw new UnsupportedOperationException("no decoder in this stand-in");
    }
}
