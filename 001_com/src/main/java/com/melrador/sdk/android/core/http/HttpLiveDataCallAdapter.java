/*
 * Retrofit call adapter that wraps a Call in an HttpLiveData. The request starts the first time
 * the LiveData gets an active observer. It posts LOADING first, then SUCCESS or ERROR, each with
 * its own HttpResponseStatus.
 */
package com.melrador.sdk.android.core.http;

import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;

public class HttpLiveDataCallAdapter<R> implements CallAdapter<R,HttpLiveData<R>>{
    private final Type responseType;

    public HttpLiveDataCallAdapter(Type responseType) {
        this.responseType = responseType;
    }

    @Override
    public Type responseType() {
        return responseType;
    }

    @Override
    public HttpLiveData<R> adapt(final Call<R> call) {
        return new HttpLiveData<R>() {
            AtomicBoolean started = new AtomicBoolean(false);

            @Override
            protected void onActive() {
                super.onActive();
                // compareAndSet lets only the first activation enqueue the call, so a later
                // onActive, such as after a stop and restart, does not repeat the request.
                if (started.compareAndSet(false, true)) {
                    postValue(null,new HttpResponseStatus(Status.LOADING));
                    call.enqueue(new Callback<R>() {
                        @Override
                        public void onResponse(Call<R> call, Response<R> response) {
                            // Any non-2xx code, or a 2xx code with a null body, posts null with
                            // ERROR and keeps the HTTP code. For example, a 500 gives ERROR with
                            // code 500.
                            if(response.isSuccessful()&&response.body()!=null){
                                final R o=response.body();
                                final HttpResponseStatus status =new HttpResponseStatus(Status.SUCCESS,response.code());
                                postValue(o,status);
                            }else{
                                final HttpResponseStatus status=new HttpResponseStatus(Status.ERROR,response.code());
                                postValue(null,status);
                            }
                        }

                        @Override
                        public void onFailure(Call<R> call, Throwable t) {
                            // A transport or conversion failure has no HTTP response, so the
                            // status carries no code.
                            final HttpResponseStatus status =new HttpResponseStatus(Status.ERROR);
                            postValue(null,status);
                        }
                    });
                }
            }
        };
    }
}
