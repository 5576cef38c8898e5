package com.melrador.imcore;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;
import com.melrador.imcore.badge.BadgeUtil;
import com.melrador.imcore.db.IMDataBase;
import com.melrador.imcore.impacket.packets.ChatBody;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * JS bridge to the local message store. Each method logs and then delegates to IMDataBase.
 */
public class ImDBModule extends ReactContextBaseJavaModule {

    private static final String TAG = ImDBModule.class.getSimpleName();
    private final Gson gson = new Gson();

    ImDBModule(ReactApplicationContext context) {
        super(context);
    }

    @NonNull
    @Override
    public String getName() {
        return "ImDBModule";
    }

    @ReactMethod
    public void deleteMessage(String messageId, Promise promise){
        WritableMap out = Arguments.createMap();
        try {
            Log.d(TAG, String.format("deleteMessage => [ msgId: %s  ] ", messageId));
            IMDataBase.deleteMessage(messageId);
            out.putBoolean("value", true);
        } catch (Exception e){
            promise.reject(e);
        } finally {
            promise.resolve(out);
        }
    }

    @ReactMethod
    public void deleteUserMessage(String from, String to, Promise promise){
        WritableMap out = Arguments.createMap();
        try {
            Log.d(TAG, String.format("deleteUserMessage => [ from: %s ,to %s ] ", from, to));
            IMDataBase.deleteUserMessage(from, to);
            out.putBoolean("value", true);
        } catch (Exception e){
            promise.reject(e);
        } finally {
            promise.resolve(out);
        }
    }


    /**
     * JS numbers arrive as Double, and longValue drops the fraction, e.g. 1700.9 becomes 1700.
     * limit and asc are passed through unchanged.
     */
    @ReactMethod
    public void queryChatBodys(@Nullable Double time,
                               @Nullable Integer limit,
                               boolean asc,
                               Promise promise) {
        try {
            Log.d(TAG, String.format("queryChatBodys => [ time: %s ,limit: %s ,asc: %s ] ", time, limit, asc));
            ArrayList<ChatBody> bodies = IMDataBase.queryChatBodys(Long.valueOf(time.longValue()), limit, asc);
            // Each row becomes a Bundle, and Arguments.fromList turns the list into an array of
            // maps for JS.
            ArrayList<Bundle> lists = new ArrayList<>();
            for (ChatBody body : bodies) {
                HashMap<String, Object> map = gson.fromJson(gson.toJson(body), HashMap.class);
                Bundle bundle = Arguments.toBundle(Arguments.makeNativeMap(map));
                lists.add(bundle);
            }
            promise.resolve(Arguments.fromList(lists));
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    /**
     * Marks every message read and resets the launcher badge so it matches the store. Failures are
     * only logged.
     */
    @ReactMethod
    public void upDateAllUnRead() {
        try {
            Log.d(TAG, "queryAllUnRead");
            IMDataBase.upDateAllUnRead();
            BadgeUtil.resetBadgeCount(getReactApplicationContext());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @ReactMethod
    public void queryAllUnRead(Promise promise) {
        try {
            Log.d(TAG, "queryAllUnRead");
            WritableMap out = Arguments.createMap();
            // The unread count is sent as a double because JS has a single number type.
            out.putDouble("value", IMDataBase.queryAllUnRead());
            promise.resolve(out);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    /**
     * Every JS map is converted to a ChatBody before anything is stored. If any element fails to
     * convert, the promise rejects and nothing is inserted.
     */
    @ReactMethod
    public void insertMessage(final ReadableArray arrays, Promise promise) {
        ArrayList<ChatBody> chatBodys = new ArrayList<>();
        ArrayList<Object> arrayList = arrays.toArrayList();
        Log.d(TAG, "insertMessage");
        try {
            for (Object object : arrayList) {
                ChatBody chatBody = gson.fromJson(gson.toJson(object), ChatBody.class);
                chatBodys.add(chatBody);
            }
            boolean result = IMDataBase.insertMessage(chatBodys);
            WritableMap out = Arguments.createMap();
            out.putBoolean("value", result);
            promise.resolve(out);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    /**
     * There is no promise, so JS never learns whether the delete succeeded; errors are only
     * logged.
     */
    @ReactMethod
    public void deleteChatBodyData() {
        try {
            Log.d(TAG, "queryAllUnRead");
            IMDataBase.deleteChatBodyData();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }
}
