/*
 * Exposes IHomeRefreshLayout to React Native under the name RefreshLayout. createViewInstance
 * inflates the layout from a resource and keeps the RCTEventEmitter, and each @ReactProp method
 * passes a JavaScript prop to the matching layout setter. addEventEmitters hooks the refresh,
 * header-movement and footer-movement callbacks and sends them to JavaScript as direct events,
 * with pixel values converted to dp. JavaScript ends a refresh with the finishRefresh command,
 * which also re-arms the layout's onRefresh gate.
 */
package com.melrador.reactnative.library.view.refresh;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.melrador.reactnative.R;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.Map;

import javax.annotation.Nullable;

public class RefreshLayoutManager extends ViewGroupManager<IHomeRefreshLayout> {

    static final String TAG = "RefreshLayoutManager";
    static final int REFRESH_FINISH = 1;
    /**
     * Holds only the most recently created view; when several exist, getTargetId below returns the
     * last one's id, while the listeners use their own view's id.
     */
    IHomeRefreshLayout refreshLayout;

    // 创建IHomeRefreshLayout实例
    @SuppressLint("Range")
    @Override
    protected IHomeRefreshLayout createViewInstance(final ThemedReactContext reactContext) {
        // The cast assumes the root of R.layout.refresh_layout is an IHomeRefreshLayout. The
        // themed React context passed to the inflater is what IHomeRefreshLayout.init later casts
        // to ReactContext.
        refreshLayout = (IHomeRefreshLayout) LayoutInflater.from(reactContext).inflate(R.layout.refresh_layout, null);
        // One emitter field is shared by all instances and reassigned on each creation; listeners
        // read it when an event fires.
        mEventEmitter = reactContext.getJSModule(RCTEventEmitter.class);
        return refreshLayout;
    }

    // 清理IHomeRefreshLayout
    @Override
    public void onDropViewInstance(final IHomeRefreshLayout view) {
        // Calling finishRefresh before dropping the view ends any refresh still running and resets
        // the layout's enableRefresh gate.
        view.finishRefresh();
        super.onDropViewInstance(view);
    }

    @Override
    public void addView(final IHomeRefreshLayout parent, final View child, final int index) {
        super.addView(parent, child, index);
    }

    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        final MapBuilder.Builder builder = MapBuilder.builder();
        // Each Events name registers under itself, for example "onSmartRefresh" maps to
        // registrationName "onSmartRefresh"; "onRefresh" is then added the same way.
        for (final Events event : Events.values()) {
            builder.put(event.toString(), MapBuilder.of("registrationName", event.toString()));
        }
        builder.put("onRefresh", MapBuilder.of("registrationName", "onRefresh"));
        return builder.build();
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // Maps the JavaScript command name to 1, the same value the switch in receiveCommand
        // checks.
        return MapBuilder.of("finishRefresh", REFRESH_FINISH);
    }

    @Override
    public void receiveCommand(final IHomeRefreshLayout root, final int commandId, @Nullable final ReadableArray args) {
        super.receiveCommand(root, commandId, args);
        // Only REFRESH_FINISH has an effect; any other command id falls through the switch and is
        // ignored.
        switch (commandId) {
            case REFRESH_FINISH:
                root.finishRefresh();
                break;
        }
    }


    /**
     * Each prop name must be used in JavaScript exactly as written, case included, and its value
     * goes straight to the layout setter.
     */
    @ReactProp(name = "EnableOverScrollBounce")
    public void EnableOverScrollBounce(IHomeRefreshLayout refreshLayout, boolean enableOverScrollBounce) {
        refreshLayout.setEnableOverScrollBounce(enableOverScrollBounce);
    }

    @ReactProp(name = "EnableOverScrollDrag")
    public void setEnableOverScrollDrag(IHomeRefreshLayout refreshLayout, boolean enable) {
        refreshLayout.setEnableOverScrollDrag(enable);
    }

    @ReactProp(name = "DragRate")
    public void DragRate(IHomeRefreshLayout refreshLayout, float dragRate) {
        refreshLayout.setDragRate(dragRate);
    }

    @ReactProp(name = "HeaderMaxDragRate")
    public void HeaderMaxDragRate(IHomeRefreshLayout refreshLayout, float maxDragRate) {
        refreshLayout.setHeaderMaxDragRate(maxDragRate);
    }

    @ReactProp(name = "HeaderTriggerRate")
    public void HeaderTriggerRate(IHomeRefreshLayout refreshLayout, float rate) {
        refreshLayout.setHeaderTriggerRate(rate);
    }

    @ReactProp(name = "ReboundDuration")
    public void ReboundDuration(IHomeRefreshLayout refreshLayout, int reboundDuration) {
        refreshLayout.setReboundDuration(reboundDuration);
    }

    @ReactProp(name = "EnableRefresh")
    public void EnableRefresh(IHomeRefreshLayout refreshLayout, boolean enable) {
        refreshLayout.setEnableRefresh(enable);
    }

    @ReactProp(name = "EnableHeaderTranslationContent")
    public void EnableHeaderTranslationContent(IHomeRefreshLayout refreshLayout, boolean enable) {
        refreshLayout.setEnableHeaderTranslationContent(enable);

    }

    @ReactProp(name = "DisableContentWhenRefresh")
    public void DisableContentWhenRefresh(IHomeRefreshLayout refreshLayout, boolean disable) {
        refreshLayout.setDisableContentWhenRefresh(disable);
    }


    @ReactProp(name = "EnablePureScrollMode")
    public void EnablePureScrollMode(IHomeRefreshLayout refreshLayout, boolean enable) {
        refreshLayout.setEnablePureScrollMode(enable);
    }

    @ReactProp(name = "EnableNestedScroll")
    public void EnableNestedScroll(IHomeRefreshLayout refreshLayout, boolean enable) {
        refreshLayout.setEnableNestedScroll(enable);
    }


    @ReactProp(name = "headerStyle")
    public void headerStyle(IHomeRefreshLayout refreshLayout, String style) {
        // This goes through the String overload, which leaves the header unchanged for an unknown
        // style.
        refreshLayout.setRefreshHeader(style);
    }

    @ReactProp(name = "enableLoadMore")
    public void enableLoadMore(IHomeRefreshLayout refreshLayout, boolean enable) {
    }



    // ---组件管理区
    @Override
    public String getName() {
        // The name JavaScript uses to look up this view manager.
        return "RefreshLayout";
    }
    private int getTargetId() {
        return refreshLayout.getId();
    }

    private RCTEventEmitter mEventEmitter;

    @Override
    protected void addEventEmitters(ThemedReactContext reactContext, IHomeRefreshLayout view) {
        // The library's refresh callback goes to view.onRefresh, which sends an event only when
        // the previous refresh has been finished.
        view.setOnRefreshListener(refreshLayout -> view.onRefresh());


        view.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {

            // Uses the view passed to addEventEmitters, so each listener reports its own view's id
            // rather than the shared refreshLayout field.
            private int getTargetId() {
                return view.getId();
            }

            @Override
            public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {
                Log.d("------>","onFooterMoving----------");
                WritableMap event = Arguments.createMap();
                event.putDouble("percent", percent);
                // Offsets and heights are converted from pixels to dp for JavaScript layout units;
                // percent is sent unchanged.
                event.putDouble("offset", DensityUtil.px2dp(offset));
                event.putDouble("footerHeight", DensityUtil.px2dp(footerHeight));
                mEventEmitter.receiveEvent(this.getTargetId(), Events.FOOTER_MOVING.toString(), event);
            }

            @Override
            public void onFooterReleased(RefreshFooter footer, int footerHeight, int maxDragHeight) {
                super.onFooterReleased(footer, footerHeight, maxDragHeight);
                WritableMap event = Arguments.createMap();
                event.putDouble("footerHeight", DensityUtil.px2dp(footerHeight));
                // Footer and header releases share the name "onReleased", so JavaScript tells them
                // apart only by the footerHeight or headerHeight key.
                mEventEmitter.receiveEvent(this.getTargetId(), Events.RELEASED.toString(), event);
            }

            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
                Log.d("------>","onHeaderMoving----------");
                WritableMap event = Arguments.createMap();
                event.putDouble("percent", percent);
                event.putDouble("offset", DensityUtil.px2dp(offset));
                event.putDouble("headerHeight", DensityUtil.px2dp(headerHeight));
                mEventEmitter.receiveEvent(this.getTargetId(), Events.HEADER_MOVING.toString(), event);
            }

            @Override
            public void onHeaderReleased(RefreshHeader header, int headerHeight, int maxDragHeight) {
                Log.d("------>","onHeaderReleased----------");
                WritableMap event = Arguments.createMap();
                event.putDouble("headerHeight", DensityUtil.px2dp(headerHeight));
                // Same event name as a footer release; only the headerHeight key marks this as a
                // header release.
                mEventEmitter.receiveEvent(this.getTargetId(), Events.RELEASED.toString(), event);
            }
        });
    }
}
