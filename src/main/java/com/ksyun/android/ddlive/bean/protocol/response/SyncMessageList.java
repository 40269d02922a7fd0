/*
 * Carries one message's time, type number and its room rules, each returned unchanged by its
 * getter; getRuleList hands out the stored list itself, so changes made through it change this
 * object.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import java.util.List;

/**
 * One message of /message/syncmessage.
 */
public class SyncMessageList {
    public int Time;
    public int MessageType;
    public List<SyncMessageContent> RuleList;

    public int getTime() {
        return Time;
    }

    public int getMessageType() {
        return MessageType;
    }

    public List<SyncMessageContent> getRuleList() {
        return RuleList;
    }
}
