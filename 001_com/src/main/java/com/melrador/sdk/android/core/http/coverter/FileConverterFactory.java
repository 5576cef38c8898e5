/*
 * Converter factory that returns a new FileConverter for every response body, whatever the
 * requested type or annotations. create(Gson) rejects null with a NullPointerException.
 */
package com.melrador.sdk.android.core.http.coverter;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 文件读取控制
 */
public final class FileConverterFactory extends Converter.Factory {

    public static FileConverterFactory create() {
        return create(new Gson());
    }


    public static FileConverterFactory create(Gson gson) {
        if (gson == null) throw new NullPointerException("gson == null");
        return new FileConverterFactory(gson);
    }

    private final Gson gson;

    private FileConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {

        // With no type check, this factory takes over every response whenever it is registered
        // ahead of other converter factories.
        return new FileConverter();
    }


}
