/*
 * Stand-in for the Shanyan one-key login SDK (com.chuanglan.shanyan_sdk): see OneKeyLoginManager.
 * The SDK's privacy page: it shows the page at the "url" extra under the "title" extra.
 */
package com.chuanglan.shanyan_sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class CTCCPrivacyProtocolActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
