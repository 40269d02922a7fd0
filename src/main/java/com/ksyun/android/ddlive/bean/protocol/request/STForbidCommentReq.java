/*
 * Names one target user in one room, with a text and a Forbid flag; the true and false cases share
 * this body.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

public class STForbidCommentReq {
    public int RoomId;
    public int TargetOpenId;
    public String Text;
    public boolean Forbid;

    public STForbidCommentReq(int roomId, int targetOpenId, String text, boolean forbid) {
        RoomId = roomId;
        TargetOpenId = targetOpenId;
        Text = text;
        Forbid = forbid;
    }
}
