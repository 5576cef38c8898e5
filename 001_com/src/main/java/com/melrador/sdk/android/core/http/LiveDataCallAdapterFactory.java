/*
 * Retrofit adapter factory that lets service methods return LiveData of a body type. The adapted
 * call is not sent when adapt runs. It is sent the first time the LiveData gains an active
 * observer. The result is posted once: the body for a successful response, and null for an
 * unsuccessful response or a transport failure. Later activations keep the posted value, so the
 * call runs at most once per LiveData.
 */
package com.melrador.sdk.android.core.http;

import androidx.lifecycle.LiveData;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 返回类型 LiveData&lt;R&gt;：成功时为响应体，失败时为null
 */
public class LiveDataCallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != LiveData.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("LiveData return type must be parameterized as LiveData<Foo>");
        }
        // The first type argument, such as User for LiveData<User>, is the type Retrofit's
        // converter must produce.
        final Type bodyType = getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, LiveData<Object>>() {
            @Override
            public Type responseType() {
                return bodyType;
            }

            @Override
            public LiveData<Object> adapt(final Call<Object> call) {
                return new LiveData<Object>() {
                    // Keeps the same Call from being enqueued twice, since onActive fires again
                    // each time observers come back after all went inactive.
                    AtomicBoolean started = new AtomicBoolean(false);

                    @Override
                    protected void onActive() {
                        super.onActive();
                        if (started.compareAndSet(false, true)) {
                            call.enqueue(new Callback<Object>() {
                                @Override
                                public void onResponse(Call<Object> call, Response<Object> response) {
                                    // postValue works from any thread, so this does not depend on
                                    // which executor delivers the callback; a 404 and a network
                                    // failure both post null, so observers cannot tell them apart.
                                    postValue(response.isSuccessful() ? response.body() : null);
                                }

                                @Override
                                public void onFailure(Call<Object> call, Throwable t) {
                                    postValue(null);
                                }
                            });
                        }
                    }
                };
            }
        };
    }
}
