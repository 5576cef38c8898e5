/*
 * Retrofit adapter factory that claims only methods returning HttpLiveData and hands their body
 * type to HttpLiveDataCallAdapter; returning null for any other type lets Retrofit try the next
 * registered factory.
 */
package com.melrador.sdk.android.core.http;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * 把返回类型 HttpLiveData&lt;R&gt; 交给 HttpLiveDataCallAdapter
 */
public class HttpLiveDataCallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != HttpLiveData.class) {
            return null;
        }
        // A raw HttpLiveData has no type argument to read the body type from, so it is rejected.
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("HttpLiveData return type must be parameterized as HttpLiveData<Foo>");
        }
        return new HttpLiveDataCallAdapter<>(getParameterUpperBound(0, (ParameterizedType) returnType));
    }
}
