package com.melrador.util;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * 定义一个健全的接口, 方便派生类执行相应事件
 *
 */
public interface WebViewEventListener {
    /**
     * 开始载入
     * @param view
     * @param url
     * @param favicon
     */
    void onPageStarted(WebView view, String url, Bitmap favicon);

    /**
     * 载入成功
     */
    void onPageFinished(WebView view, String url);

    /**
     * 载入错误
     */
    void onReceivedError(WebView view, int errorCode, String url, String description);

    /**
     * 重写页面加载
     * @param view
     * @param url
     * @return
     */
    boolean shouldOverrideUrlLoading(WebView view, String url);

}
