/*
 * Holds the Url string of an HTML advert message, with a plain getter and setter.
 */
package com.ksyun.android.ddlive.bean.push;

public class STHtmlAdvertiseMsg {
	
	public String Url;

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}
}
