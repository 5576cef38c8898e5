/*
 * Shows a web page inside the app, using the title and URL passed in the launching Intent.
 * onCreate calls init, which binds the views that initView sets up; the network check in onCreate
 * then uses mWebView and noNetWork, so it must run after init. initView installs a navigation
 * client and a chrome client, applies the settings and starts the load. When the page asks for a
 * file, the chrome client stores the page's callback in mUploadMessage and calls pickFile;
 * onActivityResult later answers that callback once.
 */
package com.melrador.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrador.R;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.view.MyWebView;
import com.melrador.util.StringUtil;

/**
 * app内WEB
 */
public class ExplorerActivity extends BaseActivity implements View.OnClickListener {
    private static final String LOG_TAG = ExplorerActivity.class.getSimpleName();

    /**
     * Intent extra keys that callers use to pass the header title and the page URL.
     */
    public static final String TITLE = "title";
    public static final String URL = "url";

    private String mTitle, mUrl;

    /**
     * Request code that lets onActivityResult match the image-picker result to pickFile.
     */
    private static final int REQUEST_CODE_PICK_FILE = 0x10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_aihome);
        // Either extra may be absent; a null mTitle leaves the header to be filled from the page
        // title in onReceivedTitle.
        mTitle = getIntent().getStringExtra(TITLE);
        mUrl = getIntent().getStringExtra(URL);

        init();

        setTitleContent(mTitle);

        // When offline, the web view is only hidden; the load started in initView is not
        // cancelled.
        if (!isNetworkConnected(this)) {
            mWebView.setVisibility(View.GONE);
            noNetWork.setVisibility(View.VISIBLE);
        }

    }

    private RelativeLayout noNetWork;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The header's left text acts as a back button.
            case R.id.left_text:
                finish();
                break;
            default:
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from releasing the web view is only printed, so onDestroy always
        // completes.
        try {
            mWebView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private MyWebView mWebView;

    /**
     * Installs the two clients and the settings before loadUrl is called, so every handler and
     * setting applies to the first page request.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void initView() {
        noNetWork = (RelativeLayout) findViewById(R.id.no_network);
        mWebView = (MyWebView) findViewById(R.id.webview);

        // The shared CookieManager accepts cookies for the whole process, so pages that keep a
        // session in cookies keep it here.
        CookieManager.getInstance().setAcceptCookie(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Log.d(LOG_TAG, "shouldInterceptRequest called:" + url);
                // The request is only logged; returning the default response lets the web view
                // fetch it as usual.
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Calls BaseActivity's dismissLoading every time a page reports it has finished.
                ExplorerActivity.this.dismissLoading();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The web view does not load mailto: and tel: links itself; they go to an external
                // app through ACTION_VIEW. Returning true stops the web view from loading them,
                // even when no app can handle the link.
                if (url.startsWith("mailto:") || url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.d(LOG_TAG, "no activity for:" + url);
                    }
                    return true;
                } else {
                    Log.d(LOG_TAG, "shouldOverrideUrlLoading called:" + url);
                    // Every other URL gets the default handling.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.d(LOG_TAG, consoleMessage.message() + "-- From line "
                        + consoleMessage.lineNumber());
                // The message is logged with its source line, and returning true marks it as
                // handled.
                return true;
            }

            // These overloads carry no @Override. Each one passes its callback to the one-argument
            // version, so the accept type and capture hints are ignored and the picker always asks
            // for images.
            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String AcceptType, String capture) {
                openFileChooser(uploadMsg);
            }

            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String AcceptType) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                // Stored so that onActivityResult can deliver the picked Uri; a new request
                // overwrites any callback still waiting.
                ExplorerActivity.this.mUploadMessage = uploadMsg;
                pickFile();
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // When a title extra was given, the header takes the page title as it is. Without
                // one, only a non-empty page title replaces the header.
                if (!StringUtil.isNullOrEmpty(mTitle)) {
                    TextView headerTextView = (TextView) findViewById(R.id.title_content);
                    headerTextView.setText(title);
                } else {
                    if (!StringUtil.isNullOrEmpty(title)) {
                        TextView headerTextView = (TextView) findViewById(R.id.title_content);
                        headerTextView.setText(title);
                    }
                }

                super.onReceivedTitle(view, title);

                // When offline, the header is reset to the about_aihome string after any page
                // title has been applied.
                if (!isNetworkConnected(ExplorerActivity.this)) {
                    ((TextView) findViewById(R.id.title_content)).setText(R.string.about_aihome);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // The page message becomes the dialog title, and the dialog has no buttons.
                // Calling confirm on dismiss releases the page's alert() call, and returning true
                // tells the web view that the dialog is handled here.
                AlertDialog.Builder b = new AlertDialog.Builder(ExplorerActivity.this).setTitle(message);

                AlertDialog alert = b.create();
                alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        result.confirm();
                    }
                });
                alert.show();
                return true;
            }

        });

        // JavaScript, DOM storage and a wide viewport with overview mode are on, and caching is
        // off, so every load goes to the network. Pages loaded from file URLs may not reach other
        // files or origins, but general file and content access stays on.
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        settings.setLoadWithOverviewMode(true);
        settings.setAllowContentAccess(true);

        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowFileAccess(true);

        settings.setDomStorageEnabled(true);

        mWebView.loadUrl(mUrl);
    }

    @Override
    public void setOnClickListener() {
        // mLeftText comes from BaseActivity, and its clicks go to onClick, which finishes the
        // activity.
        mLeftText.setOnClickListener(this);
    }

    // Web页photo选择上传
    private ValueCallback<Uri> mUploadMessage;

    /**
     * Asks any app that can supply content for an image; the result comes back in onActivityResult
     * under REQUEST_CODE_PICK_FILE.
     */
    private void pickFile() {
        Intent chooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
        chooserIntent.setType("image/*");

        startActivityForResult(chooserIntent, REQUEST_CODE_PICK_FILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Acts only when a page is waiting. A cancelled pick or missing data still sends null,
        // which releases the page's chooser. Clearing the field means each callback is answered
        // once.
        if (requestCode == REQUEST_CODE_PICK_FILE && null != mUploadMessage) {
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    // 检测网络
    public boolean isNetworkConnected(Context context) {
        // Returns true only when a context is given and an active network exists and reports
        // itself available; a null context or no active network gives false.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }
}
