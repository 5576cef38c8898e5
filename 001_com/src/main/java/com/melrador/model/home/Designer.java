/*
 * Describes a designer shown on the home page: id, avatar URL, name, labels, and links to a video
 * and an audio clip. Every field is a String with a plain getter and setter and no checks.
 */
package com.melrador.model.home;

public class Designer {

	/**
	 * 设计师id
	 */
	private String designerId;

	/**
	 * 设计师头像
	 */
	private String headImgUrl;

	/**
	 * 设计师姓名
	 */
	private String designerName;

	/**
	 * 设计师标签
	 */
	private String designerLables;

	/**
	 * 设计师视频
	 */
	private String videoUrl;

	/**
	 * 设计师音频
	 */
	private String audioUrl;

	/**
	 * The id is a String rather than a numeric Long like the ids in other models, so callers must
	 * compare it as text.
	 */
	public String getDesignerId() {
		return designerId;
	}

	public void setDesignerId(String designerId) {
		this.designerId = designerId;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public String getDesignerName() {
		return designerName;
	}

	public void setDesignerName(String designerName) {
		this.designerName = designerName;
	}

	public String getDesignerLables() {
		return designerLables;
	}

	public void setDesignerLables(String designerLables) {
		this.designerLables = designerLables;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

}
