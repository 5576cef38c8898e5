/*
 * Declares a subclass of BaseRequest that adds no fields or methods of its own.
 */
package com.melrador.sdk.android.patch.http;

public class LogUploadRequest extends BaseRequest {
}
