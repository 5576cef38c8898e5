/*
 * Request adding one boxed share type code to the base HTTP request fields; it stays null until
 * set.
 */
package com.melrador.model.share;

import com.melrador.logic.http.HttpBaseRequest;

public class HttpActivityRequest extends HttpBaseRequest {

	private Integer shareType;

	public Integer getShareType() {
		return shareType;
	}

	public void setShareType(Integer shareType) {
		this.shareType = shareType;
	}

}
