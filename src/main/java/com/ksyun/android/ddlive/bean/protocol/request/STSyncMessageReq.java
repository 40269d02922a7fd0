/*
 * Pairs a message type with a Snapshot string, the same kind of value MessageLinkResponse carries
 * back.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

public class STSyncMessageReq {
    public int MessageType;
    public String Snapshot;

    public STSyncMessageReq(int messageType, String snapshot) {
        MessageType = messageType;
        Snapshot = snapshot;
    }
}
