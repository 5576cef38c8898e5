/*
 * Holds a space's name, image URL and numeric type, each read and written through its own getter
 * and setter.
 */
package com.melrador.model.product;

public class SpaceButton
{
	private String spaceName;
	
	private String imageUrl;
	
	/**
	 * Boxed Integer, so an unset type reads back as null rather than zero.
	 */
	private Integer spaceType;

	public String getSpaceName() {
		return spaceName;
	}

	public void setSpaceName(String spaceName) {
		this.spaceName = spaceName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public Integer getSpaceType() {
		return spaceType;
	}

	public void setSpaceType(Integer spaceType) {
		this.spaceType = spaceType;
	}
}
