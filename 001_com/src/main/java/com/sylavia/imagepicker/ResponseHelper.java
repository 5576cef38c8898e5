/*
 * Collects fields into one lazily created WritableMap and passes it to a React Native callback.
 * invokeCancel and invokeError throw away anything put before and send only their single key.
 * invokeResponse sends whatever has been put so far. The map is kept after sending, so without
 * cleanResponse the next answer carries the earlier keys.
 */
package com.sylavia.imagepicker;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

/**
 * Builds the one map the picker module hands back to JS: the result, {didCancel: true} or
 * {error: message}.
 */
public class ResponseHelper {

    private WritableMap response;

    public void cleanResponse() {
        response = Arguments.createMap();
    }

    /**
     * Creates the map on first use, so the put methods work before any cleanResponse call.
     */
    private WritableMap getResponse() {
        if (response == null) {
            cleanResponse();
        }
        return response;
    }

    public void putInt(String key, int value) {
        getResponse().putInt(key, value);
    }

    public void putArray(String key, WritableArray value) {
        getResponse().putArray(key, value);
    }

    public void invokeCancel(Callback callback) {
        cleanResponse();
        response.putBoolean("didCancel", true);
        invokeResponse(callback);
    }

    public void invokeError(Callback callback, String error) {
        cleanResponse();
        response.putString("error", error);
        invokeResponse(callback);
    }

    public void invokeResponse(Callback callback) {
        // With a null callback nothing is sent, and the map is kept.
        if (callback != null) {
            callback.invoke(getResponse());
        }
    }
}
