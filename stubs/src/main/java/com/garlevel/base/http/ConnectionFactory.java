/*
 * Stand-in for the LLPay SDK's (com.garlevel) connection factory, which isn't served: a plain
 * HttpURLConnection to the address with the SDK's timeouts.
 */
package com.garlevel.base.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class ConnectionFactory {

    public static HttpURLConnection create(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            return conn;
        } catch (IOException e) {
            throw new IllegalArgumentException(url, e);
        }
    }
}
