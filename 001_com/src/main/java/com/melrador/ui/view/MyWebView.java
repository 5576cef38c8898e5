/*
 * A WebView whose three constructors each append the text "ihome" to the platform's default user
 * agent. Every page it loads therefore sends that marker in its User-Agent header. The suffix is
 * joined with no separator, so a default string ending in "X" becomes "Xihome".
 */
package com.melrador.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class MyWebView extends WebView {

	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		WebSettings webSettings = this.getSettings();
		String ua = webSettings.getUserAgentString();
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(ua);
		stringBuffer.append("ihome");
		webSettings.setUserAgentString(stringBuffer.toString());
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		WebSettings webSettings = this.getSettings();
		String ua = webSettings.getUserAgentString();
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(ua);
		stringBuffer.append("ihome");
		webSettings.setUserAgentString(stringBuffer.toString());
	}

	public MyWebView(Context context) {
		super(context);
		WebSettings webSettings = this.getSettings();
		String ua = webSettings.getUserAgentString();
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(ua);
		stringBuffer.append("ihome");
		webSettings.setUserAgentString(stringBuffer.toString());
	}
}
