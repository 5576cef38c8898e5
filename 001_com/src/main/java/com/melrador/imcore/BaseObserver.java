/*
 * Keeps a list of typed callbacks and hands each event to the ones whose declared type fits it, on
 * the Android main thread. show posts at once and showDelay posts after 100 ms. Both check the
 * callbacks in registration order.
 */
package com.melrador.imcore;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class BaseObserver {
    public ArrayList<IMCallBack> callBackArrayList = new ArrayList<>();

    /**
     * A callback added twice is in the list twice and gets each event twice, and one removal takes
     * off only one copy.
     */
    public void attachTo(IMCallBack callBack, boolean register) {
        if (register) {
            callBackArrayList.add(callBack);
        } else {
            callBackArrayList.remove(callBack);
        }
    }

    public void showDelay(final Object t, TypeToken typeToken) {
        for (final IMCallBack imCallBack : callBackArrayList) {
            try {
                // Reads the first type argument of the first interface the callback's own class
                // declares: for an anonymous new IMCallBack<String>() this is String.
                Type callbackType = ((ParameterizedType) imCallBack.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
                Type eventType = typeToken.getType();
                // Class.forName runs before the comparison, so a type that doesn't print as "class
                // name", such as a parameterized type, throws here and that callback gets nothing.
                Class callbackClass = Class.forName(callbackType.toString().replace("class ", ""));
                Class eventClass = Class.forName(eventType.toString().replace("class ", ""));
                // A subclass event matches too, so a callback typed on Object receives every
                // plain-class event.
                if (callbackType.equals(eventType) || callbackClass.isAssignableFrom(eventClass)) {
                    Handler mHandler = new Handler(Looper.getMainLooper());
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imCallBack.onEvent(t);
                        }
                    }, 100);
                }
            } catch (Exception e) {
                // A failure for one callback is only logged, and the loop goes on to the next.
                e.printStackTrace();
            }
        }
    }

    public void show(final Object t, TypeToken typeToken) {
        for (final IMCallBack imCallBack : callBackArrayList) {
            try {
                Type callbackType = ((ParameterizedType) imCallBack.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
                Type eventType = typeToken.getType();
                Class callbackClass = Class.forName(callbackType.toString().replace("class ", ""));
                Class eventClass = Class.forName(eventType.toString().replace("class ", ""));
                if (callbackType.equals(eventType) || callbackClass.isAssignableFrom(eventClass)) {
                    Handler mHandler = new Handler(Looper.getMainLooper());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            imCallBack.onEvent(t);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void clear() {
        callBackArrayList.clear();
    }
}
