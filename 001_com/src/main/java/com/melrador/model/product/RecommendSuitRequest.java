/*
 * Request carrying one composite product id on top of the base HTTP request fields; the boxed Long
 * stays null until set.
 */
package com.melrador.model.product;

import com.melrador.logic.http.HttpBaseRequest;

public class RecommendSuitRequest extends HttpBaseRequest
{
	private Long compositeProductId;

	public Long getCompositeProductId() {
		return compositeProductId;
	}

	public void setCompositeProductId(Long compositeProductId) {
		this.compositeProductId = compositeProductId;
	}

}
