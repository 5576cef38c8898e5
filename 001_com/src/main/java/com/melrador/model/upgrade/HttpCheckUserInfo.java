/*
 * Holds five boolean flags about a user's profile: ID card certification, avast, nickname, address
 * and overall completeness. Each flag is false until set and is read through its own is-accessor.
 */
package com.melrador.model.upgrade;

public class HttpCheckUserInfo {
	
	private boolean idCardCertification;
	
	private boolean avast;
	
	private boolean nickName;
	
	private boolean userAddress;
	
	private boolean infoComplete;

	public boolean isIdCardCertification() {
		return idCardCertification;
	}

	public void setIdCardCertification(boolean idCardCertification) {
		this.idCardCertification = idCardCertification;
	}

	public boolean isAvast() {
		return avast;
	}

	public void setAvast(boolean avast) {
		this.avast = avast;
	}

	public boolean isNickName() {
		return nickName;
	}

	public void setNickName(boolean nickName) {
		this.nickName = nickName;
	}

	public boolean isUserAddress() {
		return userAddress;
	}

	public void setUserAddress(boolean userAddress) {
		this.userAddress = userAddress;
	}

	public boolean isInfoComplete() {
		return infoComplete;
	}

	public void setInfoComplete(boolean infoComplete) {
		this.infoComplete = infoComplete;
	}

	/**
	 * The text covers only four of the five flags, without idCardCertification; a fresh instance
	 * prints as HttpCheckUserInfo{avast=false, nickName=false, userAddress=false,
	 * infoComplete=false}.
	 */
	@Override
	public String toString() {
		return "HttpCheckUserInfo{" +
				"avast=" + avast +
				", nickName=" + nickName +
				", userAddress=" + userAddress +
				", infoComplete=" + infoComplete +
				'}';
	}
}
