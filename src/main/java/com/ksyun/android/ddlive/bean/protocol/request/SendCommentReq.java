package com.ksyun.android.ddlive.bean.protocol.request;

import com.ksyun.android.ddlive.bean.message.STCommentMsg;

/**
 * The comment sent to /room/sendcomment under "CommentMsg": the same message other viewers get
 * as STCommentMsg.
 */
public class SendCommentReq extends STCommentMsg {

    public SendCommentReq(int roomId, int openId, int level, String text, String imageUrl, String name,
                          int presentType, int xCoord, int yCoord, int presentTime, int priority) {
        RoomId = roomId;
        OpenId = openId;
        Level = level;
        Text = text;
        ImageUrl = imageUrl;
        Name = name;
        PresentType = presentType;
        XCoord = xCoord;
        YCoord = yCoord;
        PresentTime = presentTime;
        Priority = priority;
    }
}
