package com.melrador.http.json;

/**
 * The reply envelope {code, ext:{msg}}; subclasses add their typed obj. The same envelope as the
 * hot-update SDK's sdk.android.patch.model.HttpBaseResponse, whose fields and ExtInfo it takes.
 */
public class HttpBaseResponse extends com.melrador.sdk.android.patch.model.HttpBaseResponse {
}
