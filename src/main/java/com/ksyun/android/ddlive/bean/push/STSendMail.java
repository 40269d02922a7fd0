/*
 * Pairs a mail message with a ClientMsgId. The one-argument constructor leaves ClientMsgId at 0
 * until setClientMsgId is called.
 */
package com.ksyun.android.ddlive.bean.push;

public class STSendMail {
	public long ClientMsgId;
	public STMailMsg MailMsg;

	public STSendMail() {
	}

	public STSendMail(STMailMsg mailMsg) {
		MailMsg = mailMsg;
	}

	public long getClientMsgId() {
		return ClientMsgId;
	}
	public STMailMsg getMailMsg() {
		return MailMsg;
	}
	public void setClientMsgId(long clientMsgId) {
		ClientMsgId = clientMsgId;
	}
	public void setMailMsg(STMailMsg mailMsg) {
		MailMsg = mailMsg;
	}
}
