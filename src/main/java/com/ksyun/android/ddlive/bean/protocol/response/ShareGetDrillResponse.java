/*
 * Holds the invite code, the text to share with it and a user count as public fields, each read
 * back unchanged by its getter.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

/**
 * Answer of /recommenderandagent/getinvitecodeinfo.
 */
public class ShareGetDrillResponse {
    public String InviteCode;
    public String InviteText;
    public int UserNum;

    public String getInviteCode() {
        return InviteCode;
    }

    public String getInviteText() {
        return InviteText;
    }

    public int getUserNum() {
        return UserNum;
    }
}
