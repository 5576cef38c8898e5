/*
 * Shows the wallet page in a web view, loading MY_WALLET_URL with the user's access token appended
 * and with JavaScript and DOM storage on. The page title is copied into the header while a network
 * is available. A load error hides the web view, shows the no-network layout and restores the
 * default title. tel: links are handed to the system as a view intent. The legacy file chooser
 * callbacks store the page's callback in mUploadMessage and start a chooser, and onActivityResult
 * answers that callback with the picked Uri or null.
 */
package com.melrador.ui.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melrador.R;
import com.melrador.app.AnalyticsManager;
import com.melrador.logic.http.HttpConfig;
import com.melrador.repository.user.UserResource;
import com.melrador.ui.view.AiHomeWebView;
import com.melrador.util.StringUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 我的钱包页面
 */
@Deprecated
public class MyWalletActivity extends AppCompatActivity {
    AiHomeWebView mWebView;
    TextView mTitle;

    private static final int FILECHOOSER_RESULTCODE = 1;
    /**
     * Holds the page's pending upload callback between openFileChooser and onActivityResult; a
     * second chooser call before a result arrives replaces the first callback.
     */
    private ValueCallback<Uri> mUploadMessage;

    private RelativeLayout noNetWork;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        initView();
    }

    private void initView() {
        noNetWork = (RelativeLayout)findViewById(R.id.no_network);
        mWebView = (AiHomeWebView) findViewById(R.id.webview_my_wallet);
        mTitle = (TextView) findViewById(R.id.title_content_black);

        findViewById(R.id.left_text_black).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        initWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the pause call below so that analytics sees each visible period of the page.
        AnalyticsManager.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsManager.onActivityPause(this);
    }

    private void initWebView() {
        // Cookies are switched on before any page load so that the wallet page can keep its
        // session.
        CookieManager.getInstance().setAcceptCookie(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);

                // On a load error, the web view gives way to the no-network layout, and the title
                // is reset because no page title will arrive.
                mWebView.setVisibility(View.GONE);
                noNetWork.setVisibility(View.VISIBLE);
                mTitle.setText(R.string.my_wallet);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Lower-casing first means "TEL:" links also match; returning true keeps the web
                // view from loading the link itself, while ACTION_VIEW opens a dialer rather than
                // placing a call.
                if (url.toLowerCase().startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse(url));
                    startActivity(intent);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // While offline, the default title is forced even if a title arrives; while
                // online, an empty title leaves the header unchanged.
                if (isNetworkConnected(MyWalletActivity.this)){
                    if (!StringUtil.isNullOrEmpty(title)) {
                        mTitle.setText(title);
                    }
                    super.onReceivedTitle(view, title);
                }else{
                    mTitle.setText(R.string.my_wallet);
                }
            }

            // Legacy file chooser callbacks used by older WebView implementations
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {

                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                MyWalletActivity.this.startActivityForResult(
                        Intent.createChooser(i, "File Chooser"),
                        FILECHOOSER_RESULTCODE);

            }


            // Unlike the other two overloads, this one opens a chooser for any file type, and it
            // ignores acceptType.
            public void openFileChooser(ValueCallback uploadMsg,
                                        String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                MyWalletActivity.this.startActivityForResult(Intent
                        .createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            // This overload ignores acceptType and capture and, like the single-argument version,
            // offers images only.
            public void openFileChooser(
                    ValueCallback<Uri> uploadMsg, String acceptType,
                    String capture) {

                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                MyWalletActivity.this.startActivityForResult(
                        Intent.createChooser(i, "File Chooser"),
                        FILECHOOSER_RESULTCODE);

            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                // Returning true marks console messages as handled, so the page's console output
                // is not passed on.
                return true;
            }
        });
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        // Together with overview mode, the page is laid out at its own viewport width and scaled
        // to fit the screen.
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setDomStorageEnabled(true);

        String accessToken = UserResource.getAccessToken();
        // The token is concatenated as-is onto the end of the configured URL, so that URL has to
        // end exactly where the token value belongs.
        mWebView.loadUrl(HttpConfig.MY_WALLET_URL + accessToken);
    }


    /**
     * Returns true only when a context is given, an active network exists and it reports
     * available; a null context or no active network gives false.
     */
    public boolean isNetworkConnected(Context context){
        if (context != null){
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null){
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            // A result with no pending callback is dropped.
            if (null == mUploadMessage)
                return;
            // Cancelling, or getting no intent back, still delivers null, which answers the page's
            // request; the field is then cleared so that a later result cannot reach a stale
            // callback.
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }
}
