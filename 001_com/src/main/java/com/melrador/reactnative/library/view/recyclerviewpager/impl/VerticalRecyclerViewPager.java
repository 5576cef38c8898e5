/*
 * A vertically paging RecyclerView for React Native. The constructor wires a VerticalLayoutAdapter
 * and a vertical LinearLayoutManager and registers a page-change listener. Child views arrive
 * through addViewToAdapter and removeViewFromAdapter, which forward to the adapter. On each page
 * change, the new position goes to JavaScript as a PageSelectedEvent through the UIManagerModule
 * event dispatcher.
 */
package com.melrador.reactnative.library.view.recyclerviewpager.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.Event;
import com.melrador.reactnative.library.view.recyclerviewpager.RecyclerViewPager;
import com.melrador.reactnative.library.view.viewpager.PageSelectedEvent;

public class VerticalRecyclerViewPager extends RecyclerViewPager {

    private VerticalLayoutAdapter mAdapter;

    public VerticalRecyclerViewPager(Context context) {
        this(context, null);
    }

    public VerticalRecyclerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalRecyclerViewPager(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);
        mAdapter = new VerticalLayoutAdapter(context, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        setTriggerOffset(0.2f);
        setFlingFactor(0.25f);
        setLayoutManager(layoutManager);
        setAdapter(mAdapter);
        setHasFixedSize(true);
        setSinglePageFling(true);
        // onPageChangedListener is already non-null here, because Java runs field initializers
        // after super() returns and before the rest of the constructor body.
        addOnPageChangedListener(onPageChangedListener);
    }


    /**
     * Only newPosition is reported; oldPosition is not passed on.
     */
    RecyclerViewPager.OnPageChangedListener onPageChangedListener = (oldPosition, newPosition) -> {
        if (getContext() != null) {
            // The cast requires the view to have been created with a ReactContext; any other
            // Context throws ClassCastException.
            dispatchEvent((ReactContext) getContext(), new PageSelectedEvent(getId(), newPosition));
        }
    };

    public void dispatchEvent(ReactContext reactContext, Event event) {
        UIManagerModule uiManagerModule = reactContext.getNativeModule(UIManagerModule.class);
        uiManagerModule.getEventDispatcher().dispatchEvent(event);
    }

    public void addViewToAdapter(View view, int index) {
        mAdapter.addView(view, index);
    }

    public void removeViewFromAdapter(int index) {
        mAdapter.removeViewAt(index);
    }
}
