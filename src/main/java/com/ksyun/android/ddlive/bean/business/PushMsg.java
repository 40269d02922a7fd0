package com.ksyun.android.ddlive.bean.business;

/**
 * 已收到的推送消息编号。Entity of table "PUSH_MSG" (PushMsgDao), keyed by the message's No, so a
 * push that arrives twice is noticed.
 */
public class PushMsg {
    private Long No;

    public PushMsg(Long no) {
        No = no;
    }

    public Long getNo() {
        return No;
    }

    public void setNo(Long no) {
        No = no;
    }
}
