/*
 * Request type with no fields of its own beyond those of the base HTTP request.
 */
package com.melrador.model.upgrade;

import com.melrador.logic.http.HttpBaseRequest;

public class HttpCheckUserInfoRequest extends HttpBaseRequest {
	
}
