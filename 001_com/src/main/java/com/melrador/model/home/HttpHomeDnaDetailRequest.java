/*
 * Request for a home DNA detail lookup, identified by a dnaId string and a quotePriceId string
 * added to the base request fields.
 */
package com.melrador.model.home;

import com.melrador.logic.http.HttpBaseRequest;

public class HttpHomeDnaDetailRequest extends HttpBaseRequest {

	private String dnaId;

	private String quotePriceId;

	public String getQuotePriceId() {
		return quotePriceId;
	}

	public void setQuotePriceId(String quotePriceId) {
		this.quotePriceId = quotePriceId;
	}

	public String getDnaId() {
		return dnaId;
	}

	public void setDnaId(String dnaId) {
		this.dnaId = dnaId;
	}

}
