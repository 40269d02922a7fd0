package com.ksyun.android.ddlive.bean.business;

import com.ksyun.android.ddlive.bean.push.STMailMsg;

/**
 * 私信消息内容: the letter and the receiver's display data, sent as the JSON text of an IM text
 * message. The JSON keys are "MailMsg" and "otherInfo", which PrivateLetterApi reads back.
 */
public class PrivateMsgInfo {
    private STMailMsg MailMsg;
    private OtherInfo otherInfo;

    public PrivateMsgInfo(STMailMsg mailMsg, OtherInfo otherInfo) {
        MailMsg = mailMsg;
        this.otherInfo = otherInfo;
    }
}
