/*
 * Holds a list of CenterCoupon entries and one headImage string, as a plain bean with getters and
 * setters.
 */
package com.melrador.model.coupon;

import java.util.List;

public class HttpCenterCouponResponse {
    private List<CenterCoupon> couponList;
	private String headImage;

	public List<CenterCoupon> getCouponList() {
		return couponList;
	}

	public void setCouponList(List<CenterCoupon> couponList) {
		this.couponList = couponList;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}
}
