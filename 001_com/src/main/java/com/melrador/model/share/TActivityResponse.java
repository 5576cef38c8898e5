/*
 * Serializable response pairing share content with a URL string. Serializing an instance also
 * serializes the shareContent object it refers to.
 */
package com.melrador.model.share;

import java.io.Serializable;

public class TActivityResponse implements Serializable {

	private Content shareContent;
	private String mUrl;
	public Content getShareContent() {
		return shareContent;
	}

	public void setShareContent(Content shareContent) {
		this.shareContent = shareContent;
	}

	public String getMUrl() {
		return mUrl;
	}

	public void setMUrl(String mUrl) {
		this.mUrl = mUrl;
	}
}
