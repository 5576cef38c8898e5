/*
 * Holds an application private key and public key as string constants for the HTTP core layer.
 */
package com.melrador.http.core;

/**
 * 申明私钥公钥
 */
public interface SecretKeyConstants {
    public static final String APP_PRIVATE_KEY = "YOUR_APP_PRIVATE_KEY";
    public static final String APP_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCily8VWSUKLYZH9VpABehn8s0YKGWyBmf/BeGdkrdPUEqVmfCwLhuhdB6ZNfIJxRz9TqI5OMAJ/hh52fcPiAHWpGeLpHCdSaME83eSZAQ0ymG6kcyT7/LWhr8eQCDkpqJ3kebwSmyxOGbw1VXB/7TJ1V13AC132ua35JKuDsefwwIDAQAB";
}
