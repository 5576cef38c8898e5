package com.melrador.repository.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrador.http.core.HttpResource;
import com.melrador.http.core.Status;

/**
 * 请求结果: 状态、数据和提示信息, as HttpResource keeps them (equals compares all three, so
 * HttpResourceHandler doesn't send the same result twice); error keeps the data too.
 */
public class Resource<T> extends HttpResource<T> {

    public Resource(@NonNull Status status, @Nullable T data, @Nullable String message) {
        super(status, data, message);
    }

    public static <T> Resource<T> success(@Nullable T data) {
        return new Resource<>(Status.SUCCESS, data, null);
    }

    public static <T> Resource<T> error(String msg, @Nullable T data) {
        return new Resource<>(Status.ERROR, data, msg);
    }
}
