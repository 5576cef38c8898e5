/*
 * A SmartRefreshLayout set up for React Native. init installs a ClassicHeader and a
 * ClassicsFooter, turns off load-more, and sets the rebound duration and trigger rate. onRefresh
 * sends one OnRefreshEvent to JavaScript, then enableRefresh blocks further events until
 * finishRefresh clears it. setRefreshHeader(String) swaps the header by style name.
 */
package com.melrador.reactnative.library.view.refresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.Event;
import com.melrador.reactnative.library.view.refresh.header.ClassicHeader;
import com.melrador.reactnative.library.view.refresh.header.IHomeRefreshHeader;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.header.StoreHouseHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

/**
 * description: 自定义 smart refresh layout
 */
public class IHomeRefreshLayout extends SmartRefreshLayout {
    static final String TAG = "IHomeRefreshLayout";

    public IHomeRefreshLayout(Context context) {
        this(context,null);
    }

    public IHomeRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public IHomeRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /** -------------------变量区 start---------------------- */
    ReactContext mContext;
    RefreshHeader mHeader;
    static final int REFRESH_FINISH = 1;
    /** -------------------变量区 end---------------------- */
    @SuppressLint("Range")
    public void init(Context context) {
        // A plain Context here throws ClassCastException, so this layout must be inflated with a
        // React context.
        mContext = (ReactContext) context;
        mHeader = new ClassicHeader(mContext);
        setTag(TAG);
        setRefreshHeader(mHeader);
        setEnableLoadMore(false);
        setRefreshFooter(new ClassicsFooter(mContext));
        setReboundDuration(400);
        setHeaderTriggerRate(1.2F);
    }

    /**
     * Shared gate between onRefresh and finishRefresh: it is false from the moment a refresh event
     * is sent until finishRefresh runs.
     */
    boolean enableRefresh = true;

    public void onRefresh() {
        if (mContext != null && enableRefresh) {
            enableRefresh = false;
            WritableMap event = Arguments.createMap();
            // The view id goes into the map as a double under "target", and also addresses the
            // event itself.
            event.putDouble("target", getId());
            dispatchEvent(mContext, new OnRefreshEvent(getId(), event));
        }
    }

    public void dispatchEvent(ReactContext rc, Event event) {
        if (rc != null) {
            UIManagerModule uiManagerModule = rc.getNativeModule(UIManagerModule.class);
            uiManagerModule.getEventDispatcher().dispatchEvent(event);
        }
    }

    /**
     * A null or unknown style matches no branch, so mHeader keeps its current header, which is
     * then set again; "gif" and "home" both build an IHomeRefreshHeader and pass the style on.
     */
    public void setRefreshHeader(String style) {
        if ("classic".equals(style)) {
            mHeader = new ClassicHeader(mContext);
        }else if("store-house".equals(style)){
            StoreHouseHeader header = new StoreHouseHeader(mContext);
            header.initWithString("IHOME-DESIGN");
            mHeader = header;
        }else if(TextUtils.equals("gif",style) || TextUtils.equals("home",style)){
            mHeader = new IHomeRefreshHeader(mContext);
            ((IHomeRefreshHeader)mHeader).seType(style);
        }else if("material".equals(style)){
            mHeader = new MaterialHeader(mContext);
        }
        // This resolves to SmartRefreshLayout's RefreshHeader overload, not this String method,
        // because of the argument type.
        this.setRefreshHeader(mHeader);
        postInvalidate();
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        Log.e(TAG,"-------->REFRESH_FINISH");
        // Re-arms onRefresh before the library ends the refresh, so the next pull sends a new
        // event.
        enableRefresh = true;
        return super.finishRefresh();
    }
}
