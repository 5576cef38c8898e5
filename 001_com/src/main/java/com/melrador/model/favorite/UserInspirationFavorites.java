/*
 * Holds one saved inspiration entry for a user's favourites: its id, name, head image, case size,
 * style, read count, and the designer's name and avatar. There are only getters and setters, with
 * no checks. readCount is a primitive and defaults to 0, while every other field defaults to null.
 */
package com.melrador.model.favorite;

public class UserInspirationFavorites {

	private Long inspirationId;

	private String name;

	private String headImage;

	private String caseSize;
	
	private String styleName;
	
	public String getStyleName() {
		return styleName;
	}

	public void setStyleName(String styleName) {
		this.styleName = styleName;
	}

	public int getReadCount() {
		return readCount;
	}

	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}

	public String getDesigner() {
		return designer;
	}

	public void setDesigner(String designer) {
		this.designer = designer;
	}

	/**
	 * Declared below its accessors; Java allows this because field order does not affect access
	 * from methods.
	 */
	private int readCount;

	private String designer;

	private String designerAvatar;

	public Long getInspirationId() {
		return inspirationId;
	}

	public void setInspirationId(Long inspirationId) {
		this.inspirationId = inspirationId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getCaseSize() {
		return caseSize;
	}

	public void setCaseSize(String caseSize) {
		this.caseSize = caseSize;
	}

	public String getDesignerAvatar() {
		return designerAvatar;
	}

	public void setDesignerAvatar(String designerAvatar) {
		this.designerAvatar = designerAvatar;
	}

}
