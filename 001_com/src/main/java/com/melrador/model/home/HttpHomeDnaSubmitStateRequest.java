/*
 * Request for the submit state of a home DNA, identified by an order id, a customer house id and a
 * DNA id, added to the base request.
 */
package com.melrador.model.home;

import com.melrador.logic.http.HttpBaseRequest;

public class HttpHomeDnaSubmitStateRequest extends HttpBaseRequest {

	/**
	 * All three ids are Strings and stay null until set.
	 */
	private String orderId;

	private String customerHouseId;

	private String dnaId;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getCustomerHouseId() {
		return customerHouseId;
	}

	public void setCustomerHouseId(String customerHouseId) {
		this.customerHouseId = customerHouseId;
	}

	public String getDnaId() {
		return dnaId;
	}

	public void setDnaId(String dnaId) {
		this.dnaId = dnaId;
	}

}
