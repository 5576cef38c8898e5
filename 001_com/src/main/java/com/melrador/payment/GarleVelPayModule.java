/*
 * Exposes SecurePayService and MobileBankService calls to React Native JS as the "GarleVelPay"
 * module. Each method starts the SDK on the current activity's UI thread. Results return through
 * one shared listener that emits a "GarleVelPay.result" device event with the JSON text under
 * "value". The methods return nothing, so JS must listen for that event; with no current activity
 * a call returns silently and no event follows.
 */
package com.melrador.payment;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.garlevel.base.OnResultListener;
import com.garlevel.mobilebank.MobileBankService;
import com.garlevel.securepay.token.SecurePayService;

import javax.annotation.Nonnull;

import org.json.JSONObject;

public class GarleVelPayModule extends ReactContextBaseJavaModule {
    public GarleVelPayModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * The emitted map holds only "value", so the event itself does not say which of the three
     * methods started the flow.
     */
    private OnResultListener mResultListener = new OnResultListener() {
        @Override
        public void onResult(JSONObject json) {
            Log.d("GarleVelPay", "--- secureSign ---" + json.toString());
            WritableMap map = Arguments.createMap();
            map.putString("value", json.toString());
            event("GarleVelPay.result", map);
        }
    };


    @ReactMethod
    public void secureSign(final String sOrderInfo, final Integer requestCode, final boolean autoGetSms) {
        Log.d("GarleVelPay", "--- secureSign ---");
        // React methods run on the bridge's native-modules thread, so the SDK call is moved to the
        // UI thread of the activity found here.
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SecurePayService.secureSign(activity, sOrderInfo, requestCode, mResultListener, autoGetSms);
            }
        });
    }

    @ReactMethod
    public void securePay(final String sOrderInfo, final Integer requestCode, final boolean autoGetSms) {
        Log.d("GarleVelPay", "--- securePay ---");
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SecurePayService.securePay(activity, sOrderInfo, requestCode, mResultListener, autoGetSms);
            }
        });
    }

    /**
     * Same flow as the other two, without the autoGetSms flag.
     */
    @ReactMethod
    public void bankPay(final String sOrderInfo, final Integer requestCode) {
        Log.d("GarleVelPay", "--- bankPay ---");
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MobileBankService.pay(activity, sOrderInfo, requestCode, mResultListener);
            }
        });
    }

    /**
     * Emits nothing when there is no React context; a null params becomes an empty map so emit
     * always receives a map.
     */
    private void event(String name, @Nullable WritableMap params) {
        if (getReactApplicationContext() == null) {
            return;
        }

        if (params == null) {
            params = Arguments.createMap();
        }

        Log.d(getClass().getSimpleName(), "event -> name: " + name);
        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(name, params);
    }

    @Nonnull
    @Override
    public String getName() {
        // Name JS uses to reach this module through NativeModules.
        return "GarleVelPay";
    }
}
