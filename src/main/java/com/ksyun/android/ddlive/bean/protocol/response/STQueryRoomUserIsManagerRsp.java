/*
 * One boolean telling whether the user asked about manages the room; it reads false if absent.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

/**
 * Answer of /room/queryroomuserismanager.
 */
public class STQueryRoomUserIsManagerRsp {
    public boolean IsManager;

    public boolean isManager() {
        return IsManager;
    }
}
