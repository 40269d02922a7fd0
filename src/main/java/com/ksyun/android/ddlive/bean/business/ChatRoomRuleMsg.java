/*
 * Entity whose fields are all boxed, so each can be null until set. The public no-argument
 * constructor leaves every field null. no can therefore stay null before a rule is numbered.
 */
package com.ksyun.android.ddlive.bean.business;

/**
 * 聊天室规则消息。Entity of table "CHAT_ROOM_RULE_MSG" (ChatRoomRuleMsgDao), keyed by no, the
 * number LiveMainPresenter gives each rule it syncs.
 */
public class ChatRoomRuleMsg {
    private Long no;
    /**
     * time and type are Integer, so callers that unbox them into int need a null check first.
     */
    private Integer time;
    private Integer type;
    private String href;
    private String content;

    public ChatRoomRuleMsg() {
    }

    public Long getNo() {
        return no;
    }

    public void setNo(Long no) {
        this.no = no;
    }

    public Integer getTime() {
        return time;
    }

    public void setTime(Integer time) {
        this.time = time;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
