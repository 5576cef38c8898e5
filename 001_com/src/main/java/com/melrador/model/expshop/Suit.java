/*
 * Plain holder for one suit (a set of products), such as the entries of the home response's suit
 * list: id, image, name, product count, total price, labels and two flags, plus the feature, style
 * and image URL used on the home suit card. Each field is read and written only through its paired
 * getter and setter, with no checks and no derived values.
 */
package com.melrador.model.expshop;

import java.util.List;

public class Suit {

	/**
	 * 被选择的当前套餐的id
	 */
	private Long suitId;
	/**
	 * 套餐的图片
	 */
	private String suitImg;

	/**
	 * A primitive int, so it reads 0 when never set, while the boxed suitId stays null.
	 */
	private int productCount;
	
	/**
	 * 被选择的当前套餐的名字
	 */
	private String suitName;
	/**
	 * 套餐中的商品总价
	 */
	private double suitPrice;
	/**
	 * 套餐标签
	 */
	private List<String> suitLabel;
	
	/**
	 * Both flags are primitives that default to false and are read through getHas3d and
	 * getHasModel rather than isX names.
	 */
	private boolean has3d;
	
	private boolean hasModel;

	public Long getSuitId() {
		return suitId;
	}

	public void setSuitId(Long suitId) {
		this.suitId = suitId;
	}

	public String getSuitImg() {
		return suitImg;
	}

	public void setSuitImg(String suitImg) {
		this.suitImg = suitImg;
	}

	public String getSuitName() {
		return suitName;
	}

	public void setSuitName(String suitName) {
		this.suitName = suitName;
	}

	public int getProductCount() {
		return productCount;
	}

	public void setProductCount(int productCount) {
		this.productCount = productCount;
	}

	public double getSuitPrice() {
		return suitPrice;
	}

	public void setSuitPrice(double suitPrice) {
		this.suitPrice = suitPrice;
	}

	public List<String> getSuitLabel() {
		return suitLabel;
	}

	public void setSuitLabel(List<String> suitLabel) {
		this.suitLabel = suitLabel;
	}

	public boolean getHas3d() {
		return has3d;
	}

	public void setHas3d(boolean has3d) {
		this.has3d = has3d;
	}
	
	public boolean getHasModel() {
		return hasModel;
	}
	
	public void setHasModel(boolean hasModel) {
		this.hasModel = hasModel;
	}

	/**
	 * 首页套餐卡片的描述、风格和图片
	 */
	private String feature;

	/**
	 * Style and image URL belong with feature as the home card's text fields; each stays null
	 * until set.
	 */
	private String styleName;

	private String imagesUrl;

	public String getFeature() {
		return feature;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	public String getStyleName() {
		return styleName;
	}

	public void setStyleName(String styleName) {
		this.styleName = styleName;
	}

	public String getImagesUrl() {
		return imagesUrl;
	}

	public void setImagesUrl(String imagesUrl) {
		this.imagesUrl = imagesUrl;
	}
}
