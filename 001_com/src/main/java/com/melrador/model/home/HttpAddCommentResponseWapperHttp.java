/*
 * Wraps the add-comment result: the common response status fields come from HttpBaseResponse and
 * the payload sits in obj.
 */
package com.melrador.model.home;

import com.melrador.http.json.HttpBaseResponse;
import com.melrador.model.home.product.HttpAddCommentResponse;

/**
 * 添加评论接口
 */
public class HttpAddCommentResponseWapperHttp extends HttpBaseResponse {
	// http返回的实体类
	private HttpAddCommentResponse obj;

	public HttpAddCommentResponse getObj() {
		return obj;
	}

	public void setObj(HttpAddCommentResponse obj) {
		this.obj = obj;
	}

}
