/*
 * Stand-in for Logan's configuration (see Logan.java): the folder the day files go in. The cache
 * folder and the encryption key and IV are taken and not used, since the stand-in writes plain text.
 */
package com.dianping.logan;

public class LoganConfig {

    String mPath;

    public static final class Builder {
        private final LoganConfig mConfig = new LoganConfig();

        public Builder setCachePath(String cachePath) {
            return this;
        }

        public Builder setPath(String path) {
            mConfig.mPath = path;
            return this;
        }

        public Builder setEncryptKey16(byte[] key) {
            return this;
        }

        public Builder setEncryptIV16(byte[] iv) {
            return this;
        }

        public LoganConfig build() {
            return mConfig;
        }
    }
}
