package com.ksyun.android.ddlive.bean.push;

/**
 * @class 提醒信息
 * 
 */
public class STRemindMsg {
	// 提醒消息类型
	public int RemindMsgType;
}
