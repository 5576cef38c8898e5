/*
 * Wraps the DNA detail payload in obj, with the common response status fields inherited from
 * HttpBaseResponse.
 */
package com.melrador.model.home;

import com.melrador.http.json.HttpBaseResponse;

public class HttpHomeDnaDetailResponseWapperHttp extends HttpBaseResponse {
	// http返回的实体类
	private HttpHomeDnaDetailResponse obj;

	public HttpHomeDnaDetailResponse getObj() {
		return obj;
	}

	public void setObj(HttpHomeDnaDetailResponse obj) {
		this.obj = obj;
	}

}
