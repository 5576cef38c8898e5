/*
 * One recommended category: its icon, name, filter id, a grid value and the products in it, each
 * with a plain getter and setter.
 */
package com.melrador.model.home;

import java.util.List;

public class Recommend {

	/**
	 * 分类的图标地址
	 */
	private String iconUrl;

	/**
	 * 推荐分类名称
	 */
	private String recName;

	/**
	 * 筛选id
	 */
	private Long filterId;

	/**
	 * A boxed Integer that stays null until set, just like filterId.
	 */
	private Integer grid;

	/**
	 * 产品集合
	 */
	private List<Product> recProductList;

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getRecName() {
		return recName;
	}

	public void setRecName(String recName) {
		this.recName = recName;
	}

	public Long getFilterId() {
		return filterId;
	}

	public void setFilterId(Long filterId) {
		this.filterId = filterId;
	}

	public Integer getGrid() {
		return grid;
	}

	public void setGrid(Integer grid) {
		this.grid = grid;
	}

	/**
	 * Returns the stored list itself, so a caller's changes to it show up in this object.
	 */
	public List<Product> getRecProductList() {
		return recProductList;
	}

	public void setRecProductList(List<Product> recProductList) {
		this.recProductList = recProductList;
	}

}
