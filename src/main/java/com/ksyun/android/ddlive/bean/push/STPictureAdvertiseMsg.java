/*
 * Holds the PicUrl and Href strings of a picture advert message, each with a plain getter and
 * setter.
 */
package com.ksyun.android.ddlive.bean.push;

public class STPictureAdvertiseMsg {
	public String PicUrl;
	public String Href;
	public String getHref() {
		return Href;
	}
	public String getPicUrl() {
		return PicUrl;
	}
	public void setHref(String href) {
		Href = href;
	}
	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}
}
