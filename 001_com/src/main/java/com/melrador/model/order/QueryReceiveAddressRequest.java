/*
 * Declares no fields of its own, so a request carries only what HttpBaseRequest provides.
 */
package com.melrador.model.order;

import com.melrador.logic.http.HttpBaseRequest;

public class QueryReceiveAddressRequest extends HttpBaseRequest {
}
