/*
 * Holds one sync page: a Snapshot string, a MoreMsg flag and the messages as SyncMessageList
 * items.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import java.util.ArrayList;

/**
 * Answer of /message/syncmessage.
 */
public class MessageLinkResponse {
    public String Snapshot;
    public boolean MoreMsg;
    public ArrayList<SyncMessageList> MsgList;

    public String getSnapshot() {
        return Snapshot;
    }

    public boolean isMoreMsg() {
        return MoreMsg;
    }

    /**
     * Named getMessageList although the field is MsgList; it returns the list itself.
     */
    public ArrayList<SyncMessageList> getMessageList() {
        return MsgList;
    }
}
