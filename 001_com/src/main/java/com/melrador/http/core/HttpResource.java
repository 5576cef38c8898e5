/*
 * Immutable result holder that pairs a Status with optional data and message, built through the
 * success, error and loading factories. Value equality covers all three fields.
 */
package com.melrador.http.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class HttpResource<T> {
    @NonNull public final Status status;
    @Nullable
    public final T data;
    @Nullable public final String message;

    public HttpResource(@NonNull Status status, @Nullable T data, @Nullable String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }


    public static <T> HttpResource<T> success(@Nullable T data) {
        return new HttpResource<>(Status.SUCCESS, data, null);
    }

    /**
     * The code argument is not stored; only the message survives, and data is null.
     */
    public static <T> HttpResource<T> error(int code, String msg) {
        return new HttpResource<>(Status.ERROR, null, msg);
    }

    public static <T> HttpResource<T> loading(@Nullable T data) {
        return new HttpResource<>(Status.LOADING, data, null);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires an exact class match, so a subclass instance never equals a plain HttpResource.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        HttpResource<?> resource = (HttpResource<?>) o;

        if (status != resource.status) {
            return false;
        }
        // Comparisons are null-safe: two null messages, or two null data values, count as equal.
        if (message != null ? !message.equals(resource.message) : resource.message != null) {
            return false;
        }
        return data != null ? data.equals(resource.data) : resource.data == null;
    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals, so equal resources hash alike; null fields
        // contribute 0.
        int result = status.hashCode();
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Resource{"
                + "status=" + status
                + ", message='" + message + '\''
                + ", data=" + data
                + '}';
    }
}
