/*
 * JSON key names and message type codes for push and sync payloads. ImEventManager reads a sync
 * reply through these keys. RspHeader carries ErrNo, and RspJson carries Snapshot, MoreMsg and
 * MsgList. Each list item carries Time, MessageType, No and RemindMsg.
 */
package com.ksyun.android.ddlive.bean.push;

public class STPushMessage {

	public static final String KEY_RESHEADER	="RspHeader";
	public static final String KEY_RSPJSON		="RspJson";
	public static final String KEY_ERRNO		="ErrNo";
	public static final String KEY_TIME			="Time";
	public static final String KEY_MESSAGE_TYPE	="MessageType";
	public static final String KEY_NO			="No";
	public static final String KEY_MAIL_MSG		="MailMsg";
	public static final String KEY_REMIND_MSG	="RemindMsg";
	public static final String KEY_STSTEM_MSG	="SystemMsg";
	
	public static final String KEY_REMIND_MSG_TYPE	="RemindMsgType";
	public static final String KEY_REMIND_ALERT		="Alert";
	public static final String KEY_REMIND_SNAPSHOT	="Snapshot";
	public static final String KEY_REMIND_MOREMSG	="MoreMsg";
	public static final String KEY_REMIND_MSGLIST	="MsgList";

	/**
	 * ImEventManager acts only on TYPE_REMIND (3); items with the other codes are skipped.
	 */
	public static final int TYPE_SYSTEM 	= 0x01;
	public static final int TYPE_MAIL 		= 0x02;
	public static final int TYPE_REMIND 	= 0x03;
	public static final int TYPE_CHAT_ROOM_RULE = 0x04;
}
