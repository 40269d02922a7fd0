package com.ksyun.android.ddlive.bean.protocol.response;

/**
 * Answer of /room/operroommanager; only the envelope is read.
 */
public class STOperRoomManagerRsp {
}
