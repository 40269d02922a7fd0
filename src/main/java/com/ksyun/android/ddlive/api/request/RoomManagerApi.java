/*
 * Manages a room's administrators: one call changes a user's manager status in a room by an
 * operation type, one lists a room's managers, and one checks whether a given user is a manager.
 * Each builds its request bean and hands it with an endpoint path and the callback to the
 * inherited exeRequestWithCookie.
 */
package com.ksyun.android.ddlive.api.request;

import com.ksyun.android.ddlive.bean.protocol.request.STOperRoomManagerReq;
import com.ksyun.android.ddlive.bean.protocol.request.STQueryRoomManagerListReq;
import com.ksyun.android.ddlive.bean.protocol.request.STQueryRoomUserIsManagerReq;
import com.ksyun.android.ddlive.f.callback.ResultCallback;

public class RoomManagerApi extends BaseModelApi{

    //操作管理员
    public void operRoomManager(int userId, int roomId, int type, ResultCallback resultCallback) {
        STOperRoomManagerReq req = new STOperRoomManagerReq(userId, roomId, type);
        exeRequestWithCookie("/room/operroommanager", req, resultCallback);
    }

    //查询某个主播的管理员列表
    public void queryRoomManagerList(int roomId, ResultCallback resultCallback) {
        STQueryRoomManagerListReq req = new STQueryRoomManagerListReq(roomId);
        exeRequestWithCookie("/room/queryroommanagerlist", req, resultCallback);
    }

    //查询某个用户是否是房间管理员
    public void queryRoomUserIsManager(int userId, int roomId, ResultCallback resultCallback) {
        STQueryRoomUserIsManagerReq req = new STQueryRoomUserIsManagerReq(userId, roomId);
        exeRequestWithCookie("/room/queryroomuserismanager", req, resultCallback);
    }
}
