/*
 * Bundles a vendor code (see PushVender), a platform code (see PushPlatform) and both vendor id
 * holders. The constructor stores each argument as given, nulls included.
 */
package com.ksyun.android.ddlive.bean.push;

public class PushInfo {
	public int Vender;
	public int Platform;
	public BaiduPushIdInfo BaiduPushIdInfo;
	public JPushIdInfo JPushIdInfo;
	
	public PushInfo(int Vender,int Platform,BaiduPushIdInfo BaiduPushIdInfo,JPushIdInfo JPushIdInfo){
		super();
		this.Vender=Vender;
		this.Platform=Platform;
		this.BaiduPushIdInfo=BaiduPushIdInfo;
		this.JPushIdInfo=JPushIdInfo;
	}
}
