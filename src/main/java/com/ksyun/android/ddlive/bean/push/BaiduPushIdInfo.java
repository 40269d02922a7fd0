/*
 * Wraps one Baidu push channel id; PushInfo carries it alongside the vendor code.
 */
package com.ksyun.android.ddlive.bean.push;

public class BaiduPushIdInfo {
	public String ChannelId;

	public BaiduPushIdInfo(String ChannelId){
		this.ChannelId = ChannelId;
	}
	
}
