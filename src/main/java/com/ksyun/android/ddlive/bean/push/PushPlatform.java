/*
 * Platform code for PushInfo.Platform; Android is the only value defined.
 */
package com.ksyun.android.ddlive.bean.push;

public class PushPlatform {
	public static final int PLATFORM_ANDROID = 1;
}
