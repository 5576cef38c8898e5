/*
 * Contract for a callback that receives a WebView and the URL it is about to load, and returns a
 * boolean.
 */
package com.draritix;

import android.webkit.WebView;

/**
 * (拦截URL,处理Js调用)
 */

public interface OverrideUrlLoadingHandler {
	public boolean overrideUrlLoading(WebView view, String url);
}
