/*
 * Wraps one JPush registration id, set by the constructor or by setRegId; PushInfo carries it.
 */
package com.ksyun.android.ddlive.bean.push;

public class JPushIdInfo {
	public String RegId;

	public JPushIdInfo(String regId) {
		super();
		this.RegId = regId;
	}

	public String getRegId() {
		return RegId;
	}

	public void setRegId(String regId) {
		this.RegId = regId;
	}
	
	
}
