/*
 * A WebView that appends the token "ihome" to its user agent string when it is built, so pages it
 * loads can tell its requests apart. All three constructors do the same append after the
 * superclass has set up its settings.
 */
package com.melrador.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class AiHomeWebView extends WebView {



    public AiHomeWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        String userAgent = settings.getUserAgentString();
        // The token is added with no separator, so a default agent ending "X/1.0" becomes
        // "X/1.0ihome".
        settings.setUserAgentString(new StringBuffer().append(userAgent).append("ihome").toString());

    }

    public AiHomeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        String userAgent = settings.getUserAgentString();
        settings.setUserAgentString(new StringBuffer().append(userAgent).append("ihome").toString());
    }

    public AiHomeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        WebSettings settings = getSettings();
        String userAgent = settings.getUserAgentString();
        settings.setUserAgentString(new StringBuffer().append(userAgent).append("ihome").toString());
    }
}
