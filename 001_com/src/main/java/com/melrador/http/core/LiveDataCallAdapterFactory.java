/*
 * Lets a Retrofit service method return LiveData<HttpResponse<T>>. The factory checks both type
 * levels and gives Retrofit HttpResponse<T> as the type to parse. The adapter's LiveData sends the
 * call when it first gains an active observer and posts one HttpResponse: the parsed envelope, the
 * failed HTTP response or the network error.
 */
package com.melrador.http.core;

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
 * Description: 返回类型 LiveData&lt;HttpResponse&lt;T&gt;&gt;. 服务端信封 {code, obj, ext} 由Gson直接解析为 HttpResponse,
 * 所以 code 是服务端的业务码(1 为成功); HTTP错误时为 HttpResponse(Response) (code 为HTTP状态码),
 * 网络失败时为 HttpResponse(Throwable) (code 500).
 */
public class LiveDataCallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != LiveData.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("LiveData return type must be parameterized as LiveData<HttpResponse<Foo>>");
        }
        Type observableType = getParameterUpperBound(0, (ParameterizedType) returnType);
        // Only the outer LiveData is checked by the first test, so the inner type is checked here,
        // and any other type fails when the service is created.
        if (getRawType(observableType) != HttpResponse.class) {
            throw new IllegalArgumentException("type must be HttpResponse");
        }
        // Gson then parses the whole envelope as HttpResponse<T>, not just the obj.
        return new LiveDataCallAdapter<>(observableType);
    }

    static class LiveDataCallAdapter<T> implements CallAdapter<HttpResponse<T>, LiveData<HttpResponse<T>>> {
        private final Type responseType;

        LiveDataCallAdapter(Type responseType) {
            this.responseType = responseType;
        }

        @Override
        public Type responseType() {
            return responseType;
        }

        @Override
        public LiveData<HttpResponse<T>> adapt(final Call<HttpResponse<T>> call) {
            return new LiveData<HttpResponse<T>>() {
                // Each adapted LiveData has its own flag. The call is sent on the first activation
                // only, since a Retrofit Call can be run once, and later observers get the value
                // LiveData already holds.
                AtomicBoolean started = new AtomicBoolean(false);

                @Override
                protected void onActive() {
                    super.onActive();
                    // compareAndSet lets only the first activation send the call, even if onActive
                    // runs again after observers leave and return.
                    if (started.compareAndSet(false, true)) {
                        call.enqueue(new Callback<HttpResponse<T>>() {
                            @Override
                            public void onResponse(Call<HttpResponse<T>> call, Response<HttpResponse<T>> response) {
                                // A 2xx reply with a body is posted as parsed, so its code is the
                                // server's own business code.
                                if (response.isSuccessful() && response.body() != null) {
                                    postValue(response.body());
                                } else {
                                    // A non-2xx reply, or a 2xx with an empty body, is posted as
                                    // the wrapped Response, e.g. a 404 reply gives code 404.
                                    postValue(new HttpResponse<T>(LiveDataCallAdapter.<T>errorResponse(response)));
                                }
                            }

                            @Override
                            public void onFailure(Call<HttpResponse<T>> call, Throwable throwable) {
                                // postValue works from any thread, so the posting thread needs no
                                // care.
                                postValue(new HttpResponse<T>(throwable));
                            }
                        });
                    }
                }
            };
        }

        @SuppressWarnings("unchecked")
        private static <T> Response<T> errorResponse(Response<?> response) {
            return (Response<T>) response;
        }
    }
}
