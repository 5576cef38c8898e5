/*
 * Service contract whose single verify call runs an authorization check.
 */
package org.synebex;

public interface AuthVerifier {
    /**
     * 验证tengxin插件授权
     */
    void verify();
}
