/*
 * Entry screen for scheme links: it reads the link, rewrites a prefix specific to the app into a
 * short route, passes that route to HomeActivity as HOME_WEB_SCHEME and closes. onActivityCreate
 * handles the launch intent and onNewIntent a later one. The route reaches home only if
 * mRouterFromH5 is set before initData runs; otherwise the extra is null.
 */
package com.melrador.ui.activity.launch;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.activity.BaseActivity;
import com.melrador.ui.activity.home.HomeActivity;
import com.melrador.util.StringUtil;

/**
 * description:app启动页
 */
@Page(name = "启动首屏")
public class SchemeActivity  extends BaseActivity {
    /**
     * Stays null when the intent has no scheme or the link starts with neither known prefix.
     */
    private String mRouterFromH5 = null;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 这里在前台点击时会走

        if (getIntent() != null && !TextUtils.isEmpty(intent.getScheme())) {
            onH5IntentReceived(intent);
        }
    }

    private void onH5IntentReceived(Intent intent) {
        StringBuilder buffer = new StringBuilder();
        String uri = intent.getDataString();
        // A non-empty open URL pulled out by StringUtil replaces the raw data string for the
        // prefix checks.
        String openUrl = StringUtil.getOpenUrl(uri);
        if (!TextUtils.isEmpty(openUrl)) {
            uri = openUrl;
        }
        // Example: "melrador-rn/page" becomes "rn/page", and "melrador-native/x" becomes
        // "native/x".
        if (uri.startsWith("melrador-rn")) {
            // Only the leading prefix is rewritten; later occurrences are kept as they are.
            uri = "rn" + uri.substring("melrador-rn".length());
            mRouterFromH5 = uri;
        } else if (uri.startsWith("melrador-native")) {
            uri = "native" + uri.substring("melrador-native".length());
            mRouterFromH5 = uri;
        }
        String scheme = intent.getScheme();
        // The buffer only gathers the link's parts one per line, and only the rewritten route
        // leaves this method.
        buffer.append("scheme == " + scheme + "\n");
        Uri data = intent.getData();

        String host = data.getHost();
        buffer.append("host == " + host + "\n");
        String path = data.getPath();
        buffer.append("path == " + path + "\n");
        String encodedPath = data.getEncodedPath();
        buffer.append("encodedPath == " + encodedPath + "\n");
        String query = data.getQuery();
        buffer.append("query == " + query + "\n");
        String encodedQuery = data.getEncodedQuery();
        buffer.append("encodedQuery == " + encodedQuery + "\n");
        String userId = data.getQueryParameter("userId");
        buffer.append("userId == " + userId + "\n");
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getScheme())) {
            onH5IntentReceived(getIntent());
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = new Intent();
        intent.setClass(this, HomeActivity.class);
        intent.putExtra("HOME_WEB_SCHEME", mRouterFromH5);
        startActivity(intent);
        finish();
    }
}
