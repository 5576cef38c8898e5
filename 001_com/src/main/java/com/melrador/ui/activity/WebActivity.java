/*
 * Hosts a pull-to-refresh bridge web view that loads the "url" extra and turns custom-scheme links
 * into native screens. onCreate reads the intent and prepares page-specific state: a share-model
 * request for WeChat article URLs, or a token-less order-detail URL. initView then sets the
 * refresh modes and back navigation, and initWebView installs the event listener, chrome client,
 * "pay" bridge handler and settings before the first load. After each page finishes, the page is
 * asked for its share content, which can enable the share button, and onResume reloads order pages
 * with the current access token. File choosing goes through startActivityForResult and is answered
 * in onActivityResult through whichever pending callback is set.
 */
package com.melrador.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBridgeWebView;
import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.logic.http.HttpRequestCallBack;
import com.melrador.logic.http.HttpRequestManager;
import com.melrador.logic.http.HttpRequestURL;
import com.melrador.model.product.HttpArticleRequest;
import com.melrador.model.share.Content;
import com.melrador.model.share.TActivityResponse;
import com.melrador.ui.BaseActivity;
import com.melrador.ui.view.popupwindow.SelectSharePopupWindow;
import com.melrador.util.AppTracker;
import com.melrador.util.ShareUtil;
import com.melrador.util.StringUtil;
import com.melrador.util.WebViewEventListener;
import com.draritix.BridgeHandler;
import com.draritix.BridgeWebView;
import com.draritix.CallBackFunction;

public class WebActivity extends BaseActivity{

    /**
     * Request code for every file-chooser launch, matched in onActivityResult. It shares the value
     * 1 with MSG_REQUEST, but one travels as an activity request code and the other as a Handler
     * what code, so they never meet.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;
    private static final int MSG_REQUEST = 1;
    
    BridgeWebView mWebView;
    
    private PullToRefreshBridgeWebView mPullWebView;
    
    /**
     * Pending callback from the legacy openFileChooser overloads, held until onActivityResult
     * answers it and resets it to null.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback from onShowFileChooser. onActivityResult checks it before the legacy one,
     * and a new chooser answers an older pending one with null before replacing it.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    
    /**
     * URL of the page shown. Pull-down refresh reloads it, and onResume may rebuild it with a
     * fresh access token.
     */
    String mUrl;
    
    /**
     * Order-detail URL ending in an empty accessToken parameter, so onResume can append the
     * current token. It stays null for other pages.
     */
    private String orderDetailUrl = null;
    
    TextView mTitle;
    
    Content content ;
    
    ShareUtil shareUtil;
    
    /**
     * 网络加载失败的情况
     */    
    private RelativeLayout noNetWork;
    
    /**
     * 存放支付页面所需的订单id
     */
    Long orderId;
    
    /**
     * Read from the START_ANIM extra with default 0. The value 1 selects the fade transition and
     * the two-way pull mode that closes the screen on pull-up.
     */
    Integer anim;   
	public static final String START_ANIM = "start_anim";
	/**
	 * Scheme prefix for links handled by handleNativeUrl, compared against the lower-cased URL.
	 */
	private String NATIVE_PROTOCOL = "aijia://";
	private String NATIVE_FINISH = "finish";
	
	private boolean mShareable = false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explorer);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {        	
            mUrl = intent.getStringExtra("url");
            anim = intent.getIntExtra(START_ANIM, 0);
            // A start_anim value of 1 or the order-list URL switches to the fade animation pair.
            if(anim == 1){
               this.overridePendingTransition(R.anim.fade_in,R.anim.fade_out);   
            }
            if(mUrl.contains("https://m.shop.example/my/order?fromApp=1&accessToken=")){
                this.overridePendingTransition(R.anim.fade_in,R.anim.fade_out);  
            }
            // WeChat article URLs are handed to mHandler, which posts a statistics call and
            // fetches a share model for the page.
            if(mUrl.startsWith("http://mp.weixin.qq")){
                mHandler.sendMessage(mHandler.obtainMessage(
                        MSG_REQUEST, mUrl));
            }else if(mUrl.contains("orderDetail")){
                // Example: a URL ending "orderDetail?id=5" is stored as
                // "orderDetail?id=5&accessToken=".
                if(!mUrl.contains("accessToken")){
                    orderDetailUrl = mUrl+"&accessToken=";
                }else{
                    // When a token is already present, removing the current token's text leaves an
                    // empty value, e.g. "...&accessToken=abc" becomes "...&accessToken=".
                    String token = AiHomeApplication.getInstance().getUserInfo().getAccessToken();
                    orderDetailUrl = mUrl.replace(token, "");
                }
            }
        }
        
        init();
    }

    @Override
    public void initView() {
        noNetWork = (RelativeLayout)findViewById(R.id.no_network);
        mPullWebView = (PullToRefreshBridgeWebView) findViewById(R.id.webview);
        mWebView = mPullWebView.getRefreshableView();
        
        // The default refresh listener reloads mUrl on pull-down.
        mPullWebView.setOnRefreshListener(new OnRefreshListener<BridgeWebView>(){

			@Override
			public void onRefresh(PullToRefreshBase<BridgeWebView> refreshView) {			
				mWebView.loadUrl(mUrl);
			}

        });
        // URLs containing "photo" disable pulling entirely.
        if(mUrl.contains("photo")){
            mPullWebView.setMode(Mode.DISABLED);
        }
		// This check runs after the photo rule, so an anim value of 1 turns pulling back on in
		// both directions even for photo pages. Its listener reloads on pull-down and closes the
		// screen on pull-up.
		if(anim==1){
			mPullWebView.setMode(Mode.BOTH);
			mPullWebView.setOnRefreshListener(new OnRefreshListener2<BridgeWebView>() {
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<BridgeWebView> refreshView) {
					mWebView.loadUrl(mUrl);
				}
				
				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<BridgeWebView> refreshView) {
					finish();
				}

			});
			
		}
    
        mTitle = (TextView) findViewById(R.id.title_content);
        View back  = findViewById(R.id.left_text);
        back.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {

                // The title, which comes from the page through onReceivedTitle, decides where back
                // goes. Order detail opens a fresh order list with the current token, order list
                // returns to the Me tab of MainActivity, and any other title just closes the
                // screen.
                if("订单详情".equals(mTitle.getText())){
                    Intent intent = new Intent(WebActivity.this, WebActivity.class);
                    String accessToken = AiHomeApplication.getInstance().getUserInfo().getAccessToken();
                    intent.putExtra("url", "https://m.shop.example/my/order?fromApp=1&accessToken="+accessToken);
                    startActivity(intent);
                }else if("订单列表".equals(mTitle.getText())){
                    Intent intent = new Intent(WebActivity.this, MainActivity.class);
                    intent.putExtra("extra_int", MainActivity.TAB_ME);
                    startActivity(intent);
                }else{
                    finish();
                }
            }
        });
        
        // This runs last because initWebView starts the first load and needs mUrl, which onCreate
        // has already read.
        initWebView();
    }

    @Override
    public void setOnClickListener() {

    }

    /**
     * Runs on the main thread, and MSG_REQUEST carries the page URL in obj.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                case MSG_REQUEST:
                    String url = (String) msg.obj;
                    HttpArticleRequest request = new HttpArticleRequest();
                    request.setArticleUrl(url);
                    // The statistics call passes no callback. The second request fetches the share
                    // model, and its result goes to listener.
                    HttpRequestManager.sendRequest(HttpRequestURL.WEIXIN_STAT, request,
                            null, Object.class);
                    
                    HttpArticleRequest request2 = new HttpArticleRequest();
                    request2.setArticleUrl(mUrl);
                    HttpRequestManager.sendRequest(HttpRequestURL.GET_ARTICLE_SHARE_MODEL,
                            request2, listener, TActivityResponse.class);
                    break;

                default:
                    break;
                }
            }
        }
    };
    
    /**
     * A non-null share model turns on the share icon and binds it to a ShareUtil popup anchored at
     * the bottom centre of the root layout. A failure leaves the share button as it was.
     */
    HttpRequestCallBack<TActivityResponse> listener = new HttpRequestCallBack<TActivityResponse>() {

        @Override
        public void onRequestSuccess(TActivityResponse response, boolean cached) {
            if (response != null) {
                final SelectSharePopupWindow mMenuWindow;

                setRightImageRes(R.drawable.icon_share);

                // Stored in the field, so a later getShareConTent reply replaces this ShareUtil
                // and the click binding.
                shareUtil = new ShareUtil(WebActivity.this, response);
                mMenuWindow = shareUtil.getMenuWindow();
                mRightImg.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        mMenuWindow.showAtLocation((View) findViewById(R.id.root_webactivity), Gravity.BOTTOM
                                | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                });

            }
        }

        @Override
        public void onRequestFailed(Long errCode, Object errMessage) {

        }
    };

    public WebViewEventListener myListener = new WebViewEventListener() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap icon) {
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
            // After every page load this hides the loading indicator, asks the page for share
            // content, and ends the pull-to-refresh indicator 500 ms later.
            dismissLoading();
            getShareConTent();
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                
                @Override
                public void run() {
                    mPullWebView.onRefreshComplete();
                }
            };
            handler.postDelayed(runnable, 500);
        }
        
        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            dismissLoading();
            // A load error swaps the web view for the no-network layout.
            mWebView.setVisibility(View.GONE);
            noNetWork.setVisibility(View.VISIBLE);
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every non-null URL is taken over by the app. Known schemes open native screens, and
            // anything else opens in a new WebActivity instead of navigating in place. The result
            // is true except for a native-protocol URL that handleNativeUrl does not recognise,
            // which the web view then loads itself.
            boolean hasHandled = true;
            if (url != null) {
                if (url.startsWith("login://")) {
                    Intent intent = new Intent(WebActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else if (url.startsWith("register://")) {
                    Intent intent = new Intent(WebActivity.this, SendVerifyCodeActivity.class);
                    startActivity(intent);
                }
              //处理原生跳转的链接
        		else if (url.toLowerCase().startsWith(NATIVE_PROTOCOL)) {
        			hasHandled = handleNativeUrl(url);
        		}
		  //拨打电话
        		else if(url.toLowerCase().startsWith("tel:")) {
        			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
        		}
            	else if (url.startsWith("back://")) {
                    finish();
                }
            	else if(url.startsWith("suitdetail://")){
            		try {
						Long compositeProductId = Long.valueOf(url.replace("suitdetail://", ""));
	                    Intent intent = new Intent(WebActivity.this, SuitDetailActivity.class);
	                    intent.putExtra("compositeProductId", compositeProductId);
	                    startActivity(intent);
					} catch (Exception e) {
						//获取id出现异常
						Toast.makeText(WebActivity.this,R.string.try_later,Toast.LENGTH_SHORT).show();
					}
            	}
            	else if(url.startsWith("singledetail://")){
            		try {
						Long productId = Long.valueOf(url.replace("singledetail://", ""));
	                    Intent intent = new Intent(WebActivity.this, ProductDetailActivity.class);
	                    intent.putExtra("productId", productId);
	                    startActivity(intent);
					} catch (Exception e) {
						//获取id出现异常
						Toast.makeText(WebActivity.this,R.string.try_later,Toast.LENGTH_SHORT).show();
					}
            	}
        		//跳转首页
        		else if(url.startsWith("home://")){
        			Intent intent = new Intent(WebActivity.this, MainActivity.class);
        			startActivity(intent);
        		}
        		//跳转购物车页面
        		else if(url.startsWith("cart://")){
        			Intent intent = new Intent(WebActivity.this, CartActivity.class);
        			startActivity(intent);
        		}
        		//跳转体验商品
        		else if(url.startsWith("expshop://")){
        			Intent intent = new Intent(WebActivity.this, MainActivity.class);
        			intent.putExtra("extra_int", MainActivity.TAB_EXP_SHOP);
        			startActivity(intent);
        		}
        		//跳转体验商品详情
        		else if(url.startsWith("expshopdetail://")){
        			try {
						Long esId = Long.valueOf(url.replace("expshopdetail://", "") );
	        			Intent intent = new Intent(WebActivity.this, ExpDetailActivity.class);
	        			intent.putExtra("extra_long", esId );
	        			startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(WebActivity.this,R.string.try_later,Toast.LENGTH_SHORT).show();
					}
        		}
        		//我的灵感集子
        		else if (url.startsWith("collectlist://")) {
        			Intent intent = new Intent(WebActivity.this, SingleCollectActivity.class);
        			startActivity(intent);
        		} else {

                    // Unmatched URLs, including plain http links, open a new screen of this same
                    // activity rather than replacing the current page.
                    Intent intent = new Intent(WebActivity.this, WebActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
            return hasHandled;
        }
    };
    
    @Override
    protected void onResume() {
        super.onResume();
        AppTracker.startUMSession(this);
        
        // The token is read on every return to the foreground, so order pages reload with whatever
        // token is current. A null token skips the reload. The title check depends on a title
        // already received from a loaded page.
        String accessToken = AiHomeApplication.getInstance().getUserInfo().getAccessToken();
        if("订单列表".equals(mTitle.getText()) && accessToken != null ){
            mUrl = "https://m.shop.example/my/order?fromApp=1&accessToken="+accessToken;
            mWebView.loadUrl(mUrl);
        }else if("订单详情".equals(mTitle.getText()) && accessToken != null ){   	
            if(orderDetailUrl != null){
                // orderDetailUrl ends in "accessToken=", so appending the token completes the
                // parameter. When it is null, the existing mUrl is reloaded unchanged.
                mUrl = orderDetailUrl+accessToken;
            }
            mWebView.loadUrl(mUrl);
        }
        
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with startUMSession in onResume.
        AppTracker.StopUMSession(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Failures while destroying the web view are printed and swallowed, so activity teardown
        // carries on.
        try {
            mWebView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        } 
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same title-based route as the title-bar back control and always
        // consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if("订单详情".equals(mTitle.getText())){
                Intent intent = new Intent(WebActivity.this, WebActivity.class);
                String accessToken = AiHomeApplication.getInstance().getUserInfo().getAccessToken();
                intent.putExtra("url", "https://m.shop.example/my/order?fromApp=1&accessToken="+accessToken);
                startActivity(intent);
            }else if("订单列表".equals(mTitle.getText())){
                Intent intent = new Intent(WebActivity.this, MainActivity.class);
                intent.putExtra("extra_int", MainActivity.TAB_ME);
                startActivity(intent);
            }else{
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    static int i = 0;
    private void initWebView() {
        // Cookies are accepted before any page loads.
        CookieManager.getInstance().setAcceptCookie(true);
        mWebView.setWebViewEventCallBack(myListener);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Returning true marks console messages as handled, so WebView does not log them
                // itself.
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                    JsResult result) {
                Toast.makeText(WebActivity.this, message, Toast.LENGTH_SHORT).show();
                // confirm() must be called, or the page's script stays blocked waiting on the
                // alert that is shown here as a toast.
                result.confirm();
                return true;
            }
            
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!StringUtil.isNullOrEmpty(title)) {
                    mTitle.setText(title);
                }
                super.onReceivedTitle(view, title);
            }

            // 网页中选择文件
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                // These overloads are not part of the public WebChromeClient API, so they carry no
                // @Override; older WebView versions call them by name. Each stores the callback
                // and opens a chooser. The one- and three-argument forms ask for images, and the
                // two-argument form asks for any type.
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                WebActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                WebActivity.this.startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                WebActivity.this.startActivityForResult(Intent.createChooser( i, "File Chooser" ), FILECHOOSER_RESULTCODE );
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // A still-pending callback is answered with null first, so the earlier request is
                // not left waiting when it is replaced.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                WebActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
                // Returning true tells the WebView that this client will deliver the result, which
                // onActivityResult does.
                return true;
            }
        });
        mWebView.registerHandler("pay", new BridgeHandler(){

            @Override
            public void handler(String data, CallBackFunction function) {
                
                // The page sends JSON such as {"param": 1001, "orderStatus": 6}. param becomes
                // orderId; status 6 opens SplitPaymentActivity and any other status opens
                // PayActivity, both receiving the id as extra_long.
                orderId  = JSON.parseObject(data).getLong("param");
                int orderStatus = JSON.parseObject(data).getInteger("orderStatus");
                
                Intent intent = new Intent();
                if(orderStatus ==6){
                    intent.setClass(WebActivity.this, SplitPaymentActivity.class);
                    intent.putExtra("extra_long", orderId);  
                    startActivity(intent);
                }else{
                    intent.setClass(WebActivity.this, PayActivity.class);
                    intent.putExtra("extra_long", orderId);
                    startActivity(intent);
                }
            
                
            }
            
        });
        WebSettings webSettings =  mWebView.getSettings();
        // JavaScript is on because the bridge handlers run through page scripts. Wide viewport
        // plus overview mode scales the page to fit the screen width.
        webSettings.setJavaScriptEnabled(true);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        
        webSettings.setDomStorageEnabled(true);
        // The first load comes after the client, bridge handler and settings are in place, so the
        // opening page already has them.
        mWebView.loadUrl(mUrl);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if(requestCode==FILECHOOSER_RESULTCODE)
        {
            // A cancelled or data-less result becomes null, which tells the page that no file was
            // chosen.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (mFilePathCallback != null) {
                // The newer callback takes priority and gets a one-element array, e.g. a picked
                // URI u becomes [u]. A null result stays null.
                mFilePathCallback.onReceiveValue(result == null ? null : new Uri[]{result});
                mFilePathCallback = null;
                return;
            }
        	if(null == mUploadMessage){
        		return;
        	}
            // Otherwise the legacy callback, if one is pending, gets the single URI. Each callback
            // is cleared after use so the next chooser starts fresh.
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }
    
    public boolean handleNativeUrl(String url) {
		boolean isHandled = false;
		if (url != null) {
			if (url.toLowerCase().startsWith(NATIVE_PROTOCOL)) {
				String info = url.substring(NATIVE_PROTOCOL.length());
				if (info != null) {
					if (info.toLowerCase().startsWith(NATIVE_FINISH)) {
						isHandled = true;
						finish();
					}
				}
			} 
		}
		return isHandled;
	}
    
    /**
     * 获取分享内容
     */
    public void getShareConTent(){	
    	// Calls the page's "getShareContent" handler with empty data and parses the JSON reply
    	// into Content.
    	mWebView.callHandler("getShareContent", "", new CallBackFunction() {
			
			@Override
			public void onCallBack(String data) {
				content = JSON.parseObject(data,Content.class);
				if (content != null) {
					// The enable flag only controls whether the icon is shown. The popup below is
					// built and bound either way.
					if (content.getEnable()) {
						setRightImageRes(R.drawable.icon_share);
					} 
					TActivityResponse response = new TActivityResponse();
					// The share link falls back to the page URL when the page supplies none.
					if(content.getMUrl() != null){
						response.setMUrl(content.getMUrl());
					}else{
					    response.setMUrl(mUrl);
					}
					response.setShareContent(content);

					shareUtil = new ShareUtil(WebActivity.this, response);
					final SelectSharePopupWindow mMenuWindow = shareUtil.getMenuWindow();
					mRightImg.setOnClickListener(new View.OnClickListener() {
		                 public void onClick(View v) {
		                	 mMenuWindow.showAtLocation((View) findViewById(R.id.root_webactivity), Gravity.BOTTOM
		     						| Gravity.CENTER_HORIZONTAL, 0, 0);
		                 }
		            });
				}
			}
		});
    }
}
