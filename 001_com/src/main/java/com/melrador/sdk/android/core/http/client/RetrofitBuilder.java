/*
 * Abstract class with no members to inherit or override.
 */
package com.melrador.sdk.android.core.http.client;

public abstract class RetrofitBuilder {
}
