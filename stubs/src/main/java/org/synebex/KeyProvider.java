// Stand-in for the plug-in framework host: the keys of its authorization check. The keys are not
// had here and none is made: each is empty.
package org.synebex;

public class KeyProvider {
    public byte[] getMetaDataKey() {
        return new byte[0];
    }

    public byte[] getAesKey() {
        return new byte[0];
    }

    public byte[] getJsonKey() {
        return new byte[0];
    }
}
