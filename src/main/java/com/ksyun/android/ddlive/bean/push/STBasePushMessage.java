/*
 * Empty abstract base type; none of the message classes here extend it.
 */
package com.ksyun.android.ddlive.bean.push;

public abstract class STBasePushMessage {
	
}
