package com.ksyun.android.ddlive.bean.business;

import java.util.List;

/**
 * Reply of /room/queryroommanagerlist (read by Gson): the room's managers.
 */
public class RoomManagerListInfo {
    private List<RoomManagerInfo> RoomManagerList;

    public List<RoomManagerInfo> getRoomManagerList() {
        return RoomManagerList;
    }
}
