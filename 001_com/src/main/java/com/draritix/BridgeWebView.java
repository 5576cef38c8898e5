/*
 * Connects page script and native code through one JavaScript interface and two maps. Page calls
 * arrive on JsBridge on WebView's JavaScript thread and are posted to the main thread. There
 * dispatch picks the registered handler for the name, or the default handler, and sends the
 * handler's reply back through evaluateJavascript. Native calls go out through callHandler, which
 * keeps the reply callback under a generated id until the page answers through respond. The
 * WebViewClient lets urlHandler and then the event listener decide on URL loading, and forwards
 * page events to the listener.
 */
package com.draritix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melrador.ui.view.AiHomeWebView;
import com.melrador.util.WebViewEventListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 带 JS 桥的 WebView（在 AiHomeWebView 上加 JS 桥）。
 * 页面调用原生：window.DraritixBridge.send(handlerName, data, callbackId)，结果通过
 * window.DraritixBridge_onResponse(callbackId, data) 回给页面。
 * 原生调用页面：callHandler 执行 window.DraritixBridge_onCall(handlerName, data, callbackId)，
 * 页面用 window.DraritixBridge.respond(callbackId, data) 回结果。
 */
public class BridgeWebView extends AiHomeWebView {

	/**
	 * Handlers the page can call, by name; registering again under the same name replaces the
	 * earlier handler.
	 */
	private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
	/**
	 * Reply callbacks of native calls, by callback id; each is removed when the page answers, and
	 * an id the page never answers stays in the map.
	 */
	private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
	/**
	 * Moves bridge calls from the JavaScript thread to the main thread, where the maps are used
	 * and evaluateJavascript is called.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Starts as DefaultHandler; after setDefaultHandler(null), calls to unregistered names are
	 * dropped.
	 */
	private BridgeHandler defaultHandler = new DefaultHandler();
	private OverrideUrlLoadingHandler urlHandler;
	private WebViewEventListener eventListener;
	/**
	 * Counter for callback ids: the first call made with a callback gets the id "native_cb_1", the
	 * next "native_cb_2".
	 */
	private long uniqueId = 0;

	public BridgeWebView(Context context) {
		super(context);
		init();
	}

	public BridgeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	private void init() {
		getSettings().setJavaScriptEnabled(true);
		// The page sees this object as window.DraritixBridge, and only JsBridge's
		// @JavascriptInterface methods can be called on it.
		addJavascriptInterface(new JsBridge(), "DraritixBridge");
		setWebViewClient(new BridgeWebViewClient());
	}

	public void setDefaultHandler(BridgeHandler handler) {
		this.defaultHandler = handler;
	}

	public void setUrlHandler(OverrideUrlLoadingHandler urlHandler) {
		this.urlHandler = urlHandler;
	}

	public void setWebViewEventCallBack(WebViewEventListener listener) {
		this.eventListener = listener;
	}

	public void registerHandler(String handlerName, BridgeHandler handler) {
		// A null handler is ignored, so any earlier registration under that name stays in place.
		if (handler != null) {
			messageHandlers.put(handlerName, handler);
		}
	}

	public void callHandler(String handlerName, String data, CallBackFunction responseCallback) {
		// When no callback is given, the page receives an empty id and nothing is stored.
		String callbackId = "";
		if (responseCallback != null) {
			callbackId = "native_cb_" + (++uniqueId);
			responseCallbacks.put(callbackId, responseCallback);
		}
		// JSONObject.quote turns each value into a quoted string literal, so quotes or line breaks
		// in the data cannot break the script. The && guard skips the call when the page has not
		// defined DraritixBridge_onCall, and null data is sent as "".
		evaluateJavascript("window.DraritixBridge_onCall && window.DraritixBridge_onCall("
				+ JSONObject.quote(handlerName) + "," + JSONObject.quote(data == null ? "" : data) + ","
				+ JSONObject.quote(callbackId) + ")", null);
	}

	private void dispatch(String handlerName, String data, final String callbackId) {
		BridgeHandler handler = messageHandlers.get(handlerName);
		if (handler == null) {
			handler = defaultHandler;
		}
		// Reached only for an unregistered name after setDefaultHandler(null); the page's callback
		// then never gets an answer.
		if (handler == null) {
			return;
		}
		handler.handler(data, new CallBackFunction() {
			@Override
			public void onCallBack(String response) {
				// Without a callback id the handler's reply is dropped instead of being sent to
				// the page.
				if (callbackId == null || callbackId.isEmpty()) {
					return;
				}
				evaluateJavascript("window.DraritixBridge_onResponse && window.DraritixBridge_onResponse("
						+ JSONObject.quote(callbackId) + "," + JSONObject.quote(response == null ? "" : response) + ")", null);
			}
		});
	}

	private class JsBridge {
		@JavascriptInterface
		public void send(final String handlerName, final String data, final String callbackId) {
			// Returns at once; the handler runs later on the main thread.
			mainHandler.post(() -> dispatch(handlerName, data, callbackId));
		}

		@JavascriptInterface
		public void respond(final String callbackId, final String data) {
			mainHandler.post(() -> {
				// Removing the entry makes each callback fire at most once; a repeated respond for
				// the same id, or an unknown id, is ignored.
				CallBackFunction function = responseCallbacks.remove(callbackId);
				if (function != null) {
					function.onCallBack(data);
				}
			});
		}
	}

	private class BridgeWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// urlHandler is asked first; if it declines, the event listener's answer is final, and
			// super decides only when no listener is set.
			if (urlHandler != null && urlHandler.overrideUrlLoading(view, url)) {
				return true;
			}
			if (eventListener != null) {
				return eventListener.shouldOverrideUrlLoading(view, url);
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			if (eventListener != null) {
				eventListener.onPageStarted(view, url, favicon);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (eventListener != null) {
				eventListener.onPageFinished(view, url);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			if (eventListener != null) {
				// The listener takes the failing URL before the description, the reverse of this
				// method's parameter order.
				eventListener.onReceivedError(view, errorCode, failingUrl, description);
			}
		}
	}
}
