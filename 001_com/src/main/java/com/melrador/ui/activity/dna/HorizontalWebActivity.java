/*
 * Shows one web page in a WebView, taking its URL and title from intent extras, and lets the
 * screen follow the system auto-rotate setting. initView calls initTitle to read the extras, sets
 * up cookies, the page and chrome clients and the settings, and then loads the URL. initData uses
 * the views that initView found, so initView must run first. initData hides the page behind a
 * no-network panel when offline and creates the rotation observer. onResume applies the
 * orientation and registers the observer, and onPause unregisters it. onConfigurationChanged
 * switches the status bar and system UI flags between portrait and landscape.
 */
package com.melrador.ui.activity.dna;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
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
import com.melrador.sdk.android.analytics.annotation.Page;
import com.melrador.ui.activity.BaseActivity;
import com.melrador.ui.view.AiHomeWebView;
import com.melrador.ui.view.WebViewWithProgress;
import com.melrador.util.StringUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@Page(name = "DNA_3D巡游")
public class HorizontalWebActivity extends BaseActivity {

    private static final String TAG = HorizontalWebActivity.class.getSimpleName();

    private AiHomeWebView mWebView;
    private WebViewWithProgress mWebViewWithProgress;
    private View vStatusBar;
    
    /**
     * Keys of the intent extras that initTitle reads into mUrl and mTitle.
     */
    public static final String URL = "url";
    public static final String TITLE = "title";
    private String mUrl;
    private String mTitle;

    /**
     * Holds the page's file-chooser callback from openFileChooser until onActivityResult answers
     * it, and is then cleared so each callback is answered once.
     */
    private ValueCallback<Uri> mUploadMessage;

    /**
     * Created in initData, and dereferenced by onResume, onPause and onDestroy, so initData must
     * have run before the activity resumes.
     */
    RotationObserver mRotationObserver;

    private RelativeLayout noNetWork;

    /**
     * Request code used to match the image picker's result in onActivityResult.
     */
    private static final int REQUEST_CODE_PICK_FILE = 16;

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        setContentView(R.layout.about_aihome);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 检测屏幕的方向：纵向或横向
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { //当前为竖屏， 在此处添加额外的处理代码
            // Portrait shows the status-bar placeholder view and restores the system bars, while
            // landscape removes it and hides both bars.
            vStatusBar.setVisibility(View.VISIBLE);
            setFullScreen(false);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {  //当前为横屏， 在此处添加额外的处理代码
            vStatusBar.setVisibility(View.GONE);
            setFullScreen(true);
        }
    }

    /**
     * 设置全屏
     */
    private void setFullScreen(boolean fullScreen) {
        // Full screen lays content out under, and hides, both the status and navigation bars, and
        // non-full-screen keeps only LAYOUT_STABLE so the bars come back.
        int options;
        if (fullScreen) {
            options = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
        } else {
            options = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        // IMMERSIVE_STICKY only has an effect together with a hide flag, so in portrait it changes
        // nothing visible.
        options |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(options);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Mirrors the back key: the button steps back through web history while any exists, and
        // closes the activity only at the first page.
        if (v.getId() == R.id.left_text) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        }
        // Every click is recorded after handling, whichever view was clicked.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The auto-rotate setting is read again on each resume, because the observer is
        // unregistered while paused and misses changes made then.
        setScreenOrientation();
        mRotationObserver.startObserver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mRotationObserver.stopObserver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Exceptions from destroying the WebView are swallowed, so the observer is still
        // unregistered afterwards.
        try {
            mWebView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mRotationObserver.stopObserver();
    }


    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(16)
    @Override
    public void initView() {
        // Must come first because it sets mUrl, which the loadUrl call at the end of this method
        // uses.
        initTitle();
        vStatusBar = findViewById(R.id.v_status_bar);
        noNetWork = (RelativeLayout) findViewById(R.id.no_network);
        mWebViewWithProgress = (WebViewWithProgress) findViewById(R.id.webview_with_progress);
        mWebView = mWebViewWithProgress.getWebView();
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // CookieManager is a process-wide singleton, so this enables cookies for every WebView in
        // the app.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Only logs each resource request, and returning the default response leaves
                // loading unchanged.
                Log.d(TAG, "shouldInterceptRequest called:" + url);
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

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
                // mailto: and tel: links are handed to system apps, and returning true keeps the
                // WebView from loading them even when no app can handle them and only a warning is
                // logged.
                if(url.startsWith("mailto:") || url.startsWith("tel:")){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.w(TAG, "No activity to handle " + url, e);
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Console output goes to the log, and returning true marks each message as
                // handled.
                Log.d(TAG, consoleMessage.message() + "-- From line " + consoleMessage.lineNumber());
                return true;
            }

            // All three openFileChooser forms funnel into the one-argument form, so acceptType and
            // capture are ignored and the picker always asks for images.
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                openFileChooser(uploadFile);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                pickFile();
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // When the intent supplied a title, the page title always replaces it, even if
                // empty. Without one, the page title is shown only when non-empty, so the header
                // is never blanked.
                if (!StringUtil.isNullOrEmpty(mTitle)) {
                    ((TextView) findViewById(R.id.title_content)).setText(title);
                } else {
                    if (!StringUtil.isNullOrEmpty(title)) {
                        ((TextView) findViewById(R.id.title_content)).setText(title);
                    }
                }
                super.onReceivedTitle(view, title);
                // When offline, the title text is hidden after the page title has been applied.
                if (!isNetworkConnected(HorizontalWebActivity.this)) {
                    ((TextView)findViewById(R.id.title_content)).setVisibility(View.GONE);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // The alert message becomes the dialog's title. The JsResult is confirmed on
                // dismiss, so the page's alert call returns however the dialog closes, and
                // returning true suppresses the default dialog.
                AlertDialog.Builder builder2 = new AlertDialog.Builder(HorizontalWebActivity.this);
                AlertDialog dialog = builder2.setTitle(message).create();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        result.confirm();
                    }
                });
                dialog.show();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                //进度变成100加载消失。
                if (newProgress == 100) {
                    // At 100 the bar is hidden, and the null check covers a progress bar that does
                    // not exist.
                    if (mWebViewWithProgress.getProgressBar() != null) {
                        mWebViewWithProgress.getProgressBar().setVisibility(View.GONE);
                    }
                } else {
                    // Only the Horizontal style, compared by ordinal, shows and advances the bar,
                    // and other styles leave it as it is.
                    if (mWebViewWithProgress.getProgressStyle() == WebViewWithProgress.ProgressStyle.Horizontal.ordinal()) {
                        //进度条。
                        mWebViewWithProgress.getProgressBar().setVisibility(View.VISIBLE);
                        //设置进度
                        mWebViewWithProgress.getProgressBar().setProgress(newProgress);
                    }
                }
            }

            @Override
            public Bitmap getDefaultVideoPoster() {
                // When the platform supplies no video poster, the launcher icon is decoded as a
                // fallback.
                Bitmap defalutBitmap = super.getDefaultVideoPoster();
                if (defalutBitmap == null) {
                    return BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                }
                return defalutBitmap;
            }
        });
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //支持开启新的窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Combined with overview mode, the page is laid out at the width its viewport meta tag
        // asks for and zoomed out to fit the screen.
        webSettings.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // This setting is applied only behind the version check, so older devices keep their
            // default.
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        // LOAD_CACHE_ELSE_NETWORK uses any cached copy even when it has expired, and goes to the
        // network only when nothing is cached.
        webSettings.setLoadWithOverviewMode(true);
        //允许访问内容提供者
        webSettings.setAllowContentAccess(true);
        //支持file协议
        webSettings.setAllowFileAccessFromFileURLs(false);
        // file: URLs may be loaded, but because of the setting above, scripts in them cannot read
        // other file: URLs.
        webSettings.setAllowFileAccess(true);
        // Enables localStorage and sessionStorage for the page.
        webSettings.setDomStorageEnabled(true);
        //加载网页
        mWebView.loadUrl(mUrl);

    }


    private void initTitle() {

        TextView title = (TextView) findViewById(R.id.title_content);
        mTitle = getIntent().getStringExtra(TITLE);
        mUrl = getIntent().getStringExtra(URL);
        // The intent title is shown at once, before the page reports its own title.
        title.setText(mTitle);
        // Clicks on the left button are routed to this activity's onClick.
        findViewById(R.id.left_text).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // When offline at start, the WebView is hidden and the no-network panel is shown, although
        // initView has already asked it to load the URL.
        if (!isNetworkConnected(HorizontalWebActivity.this)) {
            mWebView.setVisibility(View.GONE);
            noNetWork.setVisibility(View.VISIBLE);
        }
        // The Handler is bound to the calling thread, so onChange runs there.
        mRotationObserver = new RotationObserver(new Handler());
    }


    private void pickFile() {
        // The picker's result comes back to onActivityResult under REQUEST_CODE_PICK_FILE.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("image/*");
        startActivityForResult(i, REQUEST_CODE_PICK_FILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PICK_FILE) {
            // When no chooser callback is pending, the result is ignored.
            if (mUploadMessage == null) return;
            // A cancelled pick or missing data yields null, which still answers the callback, so
            // the page learns that no file was chosen.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    /**
     * 判断当前网络是否打开
     */
    public boolean isNetworkConnected(Context context) {
        // A null context counts as offline.
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getApplicationContext().getSystemService(
                            Context.CONNECTIVITY_SERVICE);
            // With no active network this returns false, and otherwise it reports isAvailable, not
            // whether the network is connected.
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed: it goes back in web history if it can, and otherwise
        // finishes.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Watches the system ACCELEROMETER_ROTATION setting and, on each change, applies the requested
     * orientation again.
     */
    private class RotationObserver extends ContentObserver {
        ContentResolver mResolver;

        public RotationObserver(Handler handler) {
            super(handler);
            // 初始化
            mResolver = HorizontalWebActivity.this.getContentResolver();
        }

        //自动旋转设置变化时调用此方法
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            setScreenOrientation();
        }

        /**
         * Passing false for notifyForDescendants means only this exact setting's URI triggers
         * onChange.
         */
        public void startObserver() {
            //注册内容观察者
            mResolver.registerContentObserver(
                    Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                    false, this);
        }

        public void stopObserver() {
            //取消注册内容观察者
            mResolver.unregisterContentObserver(this);
        }
    }


    //判读是否自动旋转
    private boolean isAutoRotate() {
        boolean isLock;
        ContentResolver resolver = getContentResolver();
        // 1 means auto-rotate is on. A missing setting defaults to 0 and is treated as off.
        isLock = Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1;

        Log.e(TAG, "isLock: " + isLock);
        return isLock;
    }


    private void setScreenOrientation() {
        // Off gives SENSOR_PORTRAIT, which allows portrait or upside-down portrait, and on gives
        // SENSOR, which allows any of the four orientations. For example, turning auto-rotate on
        // fires the observer, which calls this to switch to SENSOR, and turning the device
        // sideways then reaches onConfigurationChanged in landscape.
        if (!isAutoRotate()) {
            //锁定旋转
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            //自动旋转
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

}
