/*
 * Defines the shared envelope of a live-room message, a numeric type and a time, together with the
 * constants used alongside it. These are string names of message kinds and field keys, integer
 * type codes, and screen-position codes. Because msgType and msgTime are protected, subclasses can
 * read them directly.
 */
package com.ksyun.android.ddlive.bean.message;

/**
 * 直播消息体
 */
public class STMessage {

    /**
     * msgType is expected to hold one of the int codes below, but the setter accepts any int
     * without checking.
     */
    protected int msgType;//消息类型
    /**
     * msgTime is a plain int; no unit conversion happens here.
     */
    protected int msgTime;//消息时间

    /**
     * The String constants here are names, not values; the int constants further down are the type
     * codes.
     */
    public static final String MSG_TYPE = "MsgType";
    public static final String TIME = "Time";

    //房间公告 房间内一些指令
    public static final String SYSTEM_MSG = "SystemMsg";

    //房间公告 房间内广播系统
    public static final String ROOM_BROAD_CAST_MSG = "RoomBroadCastMsg";
    /**
     * 跑道信息
     */
    public static final String WARN_MSG = "WarnMsg";

    public static final String PEOPLE_NUM = "PeopleNum";
    public static final String CLICK_LIKE_MSG = "ClickLikeMsg";

    public static final String GIFT_MSG = "GiftMsg";
    public static final String ANCHOR_MAN_LEVEL_MSG = "AnchorManLevelMsg";
    public static final String END_LIVE_MSG = "EndLiveMsg";
    public static final String AUDIENCE_NUM_MSG = "AudienceNumMsg";
    /**
     * 观众列表
     */
    public static final String AUDIENCE_LIST_MSG = "AudienceListMsg";
    public static final String AUDIENCE_LIST_ROOM_LIST = "RoomUserList";


    /**
     * 获得的奖励 例如魅力值等
     */
    public static final String GAIN_NUM_MSG = "GainNumMsg";

    public static final String ROOM_IN_OUT_MSG = "RoomInOutMsg";
    /**
     * 直播状态
     */
    public static final String LIVE_STATE_MSG = "LiveStateMsg";
    /**
     * 用户等级变化
     */
    public static final String UserLevelupMsg = "UserLevelupMsg";
    public static final String RELATION_MSG = "RelationMsg";

    /**
     * The int codes run from 1 to 12 and then from 18 to 29, declared out of order. Every code
     * shown is distinct, so a new type must take an unused number such as 13.
     */
    public static final int COMMENT = 1;
    public static final int CLICK_LIKE = 2;

    public static final int GIFT = 3;

    public static final int ANCHORMAN_LEVEL = 4;
    public static final int AUDIENCE_LIST = 5;
    public static final int AUDIENCE_NUM = 6;

    public static final int GAIN_NUM = 7;
    public static final int SYSTEM = 8;
    public static final int RELATION = 9;
    public static final int ROOM_BROADCAST = 10;
    public static final int ROOM_IN_OUT = 11;
    public static final int END_LIVE = 12;
    /**
     * RECHARGE is 25 yet is declared before LIVE_STATE (23) and OUT_ROOM (24); declaration order
     * does not follow value.
     */
    public static final int RECHARGE = 25;
    public static final int LIVE_STATE = 23;
    public static final int OUT_ROOM = 24;
    public static final int FORBID = 26;
    public static final int WARNING = 27;
    public static final int SHARE_ROOM = 28;
    public static final String SHARE_ROOM_MSG = "ShareRoomMsg";
    /**
     * 设置副主播，统一用RoomManagerMsg来表示
     */
    public static final int ROOM_MANAGER = 22;
    public static final String ROOM_MANAGER_MSG = "RoomManagerMsg";
    public static final String RELATION_MSG_EX = "RelationMsgEx";
    /**
     * 联动特效
     */
    public static final int RELATION_EX = 29;
    /**
     * 用户等级升级
     */
    public static final int USER_LEVEL_UP = 18;
    public static final String ROOM_USER_LEVELUP_MSG = "RoomUserLevelupMsg";
    /**
     * 房间用户升级
     */
    public static final int CHAT_TYPE_ROOM_USER_LEVEL_UP = 19;
    /**
     * USER_COMMENT_FORBIDDEN (int 20) and USER_COMMENT_FORBIDEN (String) differ by one letter
     * only; choose by type, the int code versus the message name.
     */
    public static final int USER_COMMENT_FORBIDDEN = 20;
    public static final String USER_COMMENT_FORBIDEN = "UserCommentForbiddenMsg";
    public static final String LEVEL = "Level";

    public static final String EFFECT_TYPE = "EffectType";
    public static final String EFFECT_PARAM = "EffectParam";
    public static final String NAME = "Name";
    public static final String NO = "No";
    public static final String OPEN_ID = "OpenId";

    public static final String POS_TYPE = "PosType";


    /**
     * The X codes and the Y codes both run from 1 to 3, so a value alone does not tell which axis
     * it belongs to; for example, X_RIGHT and Y_TOP are both 3.
     */
    public static final int X_LEFT = 1; //左面出现
    public static final int X_MIDDILE = 2;//中间出现
    public static final int X_RIGHT = 3;//右面出现

    public static final int Y_BOTTOM = 1;//底部出现
    public static final int Y_MIDDLE = 2;//中间出现
    public static final int Y_TOP = 3;//顶部出现
    public static final String ROOMID = "RoomId";
    public static final String CHARMVALUE = "CharmValue";
    public static final String BUSINESS_ID = "BusinessId";
    public static final String NUM = "Num";
    public static final String TOTAL = "Total";
    /**
     * 是否兼容低版本
     */
    public static final String OMIT_LOWER_VERSION_NO = "OmitLowerVersionNo";

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(int msgTime) {
        this.msgTime = msgTime;
    }
}
