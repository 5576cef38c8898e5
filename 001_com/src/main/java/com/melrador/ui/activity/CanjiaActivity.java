/*
 * Shows a pull-to-refresh web page opened with the user's access token and lets that page ask the
 * app to upload a file to Qiniu storage. The page calls uploadFile through the "aijia" JavaScript
 * bridge, which stores the request model and opens a file chooser. When the chooser returns,
 * onActivityResult stores the picked Uri and requests an upload token for the model's bucket. The
 * token callback starts the upload, and a successful upload calls back into the page with the
 * file's download URL. The steps share mAndJsModel, filePath, httpQiniuTokenResponse and
 * loadingDialog, so they only work in that order.
 */
package com.melrador.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBridgeWebView;
import com.melrador.R;
import com.melrador.app.AnalyticsManager;
import com.melrador.logic.http.HttpConfig;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.HttpQiniuTokenRequest;
import com.melrador.model.HttpQiniuTokenResponse;
import com.melrador.repository.user.UserResource;
import com.melrador.ui.view.AiHomeWebView;
import com.draritix.BridgeWebView;
import com.melrador.util.ChooseFileUtil;
import com.melrador.util.ProgressDialogUtil;
import com.melrador.util.QiniuAndJsFileModel;
import com.melrador.util.StringUtil;
import com.qiniu.auth.Authorizer;
import com.qiniu.io.IO;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.PutExtra;
import com.qiniu.rs.UploadCallRet;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

public class CanjiaActivity extends AppCompatActivity {

    private PullToRefreshBridgeWebView mPullWebView;
    /**
     * The inner web view of mPullWebView, kept separately so loading, settings and the JavaScript
     * bridge can act on it directly.
     */
    AiHomeWebView mWebView;

    /**
     * Built once in initWebView and reused on every pull-to-refresh, so a refresh sends the token
     * read at creation, not a newly read one.
     */
    String mUrl;

    TextView mTitle;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_canjia);
        initView();
    }


    private void initView() {
        mPullWebView = findViewById(R.id.webview_canjia);
        // The cast assumes the layout puts an AiHomeWebView inside the pull-to-refresh wrapper;
        // any other view type throws ClassCastException here.
        mWebView = (AiHomeWebView) mPullWebView.getRefreshableView();
        mPullWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<BridgeWebView>() {

            @Override
            public void onRefresh(PullToRefreshBase<BridgeWebView> refreshView) {
                mWebView.loadUrl(mUrl);
                // Completed at once rather than when the page finishes, so the pull indicator
                // hides while the reload is still running.
                mPullWebView.onRefreshComplete();
            }
        });
        mTitle = findViewById(R.id.title_content_black);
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
        AnalyticsManager.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsManager.onActivityPause(this);
    }

    private void initWebView() {
        CookieManager.getInstance().setAcceptCookie(true);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode,
                    String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description,
                        failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Returning false lets the WebView load every link itself, so navigation stays
                // inside this screen.
                return false;
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                // A null or empty page title is ignored, so the header keeps its previous text.
                if (!StringUtil.isNullOrEmpty(s)) {
                    mTitle.setText(s);
                }
                super.onReceivedTitle(webView, s);
            }

            @Override
            public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
                return super.onJsAlert(webView, s, s1, jsResult);
            }

        });

        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setDomStorageEnabled(true);
        // Exposes this activity's @JavascriptInterface methods to page script as window.aijia;
        // this only works because JavaScript is enabled above.
        mWebView.addJavascriptInterface(this, "aijia");
        String token = UserResource.getAccessToken();
        // The query is appended as-is, so CANJIA_URL has to end with a separator such as "?". With
        // token "abc", the suffix is accessToken=abc&fromApp=1.
        mUrl = HttpConfig.CANJIA_URL + "accessToken=" + token + "&fromApp=" + 1;
        mWebView.loadUrl(mUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // 100 / 101: results of the file chooser dialog
            if (requestCode == 100 || requestCode == 101) {
                filePath = data.getData();
                // Relies on mAndJsModel having been set by uploadFile before the chooser opened,
                // because the bucket name comes from that model.
                requestQiniuToken(mAndJsModel.getBucketName());
            }
        }
    }

    /**
     * Set by uploadFile and read later, both for the bucket name and for the callback function
     * name in callJs.
     */
    QiniuAndJsFileModel mAndJsModel = null;
    Uri filePath = null;

    /**
     * Page script calls this on a WebView background thread, not the UI thread. If the JSON fails
     * to parse, the exception is swallowed: no chooser opens and any earlier model stays in place.
     */
    @JavascriptInterface
    public void uploadFile(String arg) {
        try {
            mAndJsModel = JSON.parseObject(arg, QiniuAndJsFileModel.class);
            new ChooseFileUtil(CanjiaActivity.this).showDialog();
        } catch (Exception e) {
        }
    }

    private void doUploadFile(HttpQiniuTokenResponse result) {
        // Uses the token and key from the server response and the Uri picked earlier.
        uploadImage(result.getToken(), result.getKey(), filePath, new CallBack() {

            @Override
            public void onProcess(long current, long total) {
                // The progress dialog is created on the first progress report, with total as its
                // maximum. Later reports only move the bar to current.
                if (loadingDialog == null) {
                    loadingDialog = ProgressDialogUtil.showDialog(CanjiaActivity.this, getString(R.string.dialog_file_upload),
                            (int) total);
                }
                else {
                    loadingDialog.setProgress((int) current);
                }
            }

            @Override
            public void onSuccess(UploadCallRet arg0) {
                if (loadingDialog != null) {
                    ProgressDialogUtil.dismissDialog(loadingDialog);
                    // The field is reset to null so the next upload creates a new dialog instead
                    // of updating a dismissed one.
                    loadingDialog = null;
                }
                callJs();
            }

            @Override
            public void onFailure(CallRet arg0) {
                if (loadingDialog != null) {
                    ProgressDialogUtil.dismissDialog(loadingDialog);
                    loadingDialog = null;
                }
                // A failure only shows a toast; the page's callback is never called, so the page
                // gets no result.
                Toast.makeText(getApplicationContext(), getString(R.string.upload_failed), Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * Holds the latest token response. The token callback stores it even when it is null, and
     * callJs reads the download URL and key from it.
     */
    HttpQiniuTokenResponse httpQiniuTokenResponse = null;

    private void callJs() {
        // The page is only notified when both the token response and the request model exist and
        // the model names a callback.
        if (httpQiniuTokenResponse != null && mAndJsModel != null) {
            if (mAndJsModel.getCb() != null) {
                StringBuffer sb = new StringBuffer("http://").append(httpQiniuTokenResponse.getDownloadUrl()).append("/")
                        .append(httpQiniuTokenResponse.getKey());
                mWebView.loadUrl("javascript:" + mAndJsModel.getCb() + "('" + sb.toString() + "')");
            }
        }
    }

    private void requestQiniuToken(String bucketName) {
        HttpQiniuTokenRequest request = new HttpQiniuTokenRequest();
        request.setBucketName(bucketName);
        HttpRequestManager.sendRequest(HttpRequestURL.GET_QINIU_TOKEN, request, tokenCallBack, HttpQiniuTokenResponse.class);
    }

    HttpRequestCallBack<HttpQiniuTokenResponse> tokenCallBack = new HttpRequestCallBack<HttpQiniuTokenResponse>() {

        @Override
        public void onRequestSuccess(HttpQiniuTokenResponse result, boolean arg1) {
            // Stored before the null check, so callJs later reads the same response whose token
            // was used for the upload.
            httpQiniuTokenResponse = result;
            if (result != null) {
                doUploadFile(result);
            }
        }

        @Override
        public void onRequestFailed(Long errorCode, Object errorMsg) {
        }

    };

    private ProgressDialog loadingDialog = null;

    public void uploadImage(final String uptoken, final String key, final Uri filePath, CallBack callBack) {
        // Wraps the upload token in an Authorizer and sends the Uri's content under the given key.
        // Qiniu's IO.putFile reports progress, success and failure through the supplied callback.
        Authorizer auth = new Authorizer();
        auth.setUploadToken(uptoken);
        PutExtra extra = new PutExtra();
        extra.params = new HashMap<String, String>();
        extra.params.put("x:a", "aijia");
        IO.putFile(getApplicationContext(), auth, key, filePath, extra, callBack);
    }
}
