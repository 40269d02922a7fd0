/*
 * Constants for remind messages: int codes compared with the RemindMsgType value of a remind item,
 * and string keys naming JSON fields. The sync code in ImEventManager acts only on TYPE_RMT_SYSTEM
 * (0x08). Codes 0x02, 0x03 and 0x04 each appear under two names, one EAS_/ESBS_ name and one TYPE_
 * name. Because of that, one switch cannot use both names of a code as case labels.
 */
package com.ksyun.android.ddlive.bean.push;

public class RemindMsgType {
    // 主播申请认证不通过提醒
    public static final int EAS_CHECK_REJECTED      = 0x01;

    // 主播申请认证通过提醒
    public static final int EAS_CHECK_PASSED        = 0x02;

    // 主播上黑名单提醒
    public static final int ESBS_BLACKLIST_ON       = 0x03;

    // 主播下黑名单提醒
    public static final int ESBS_BLACKLIST_OFF      = 0x04;
    
    //直播间等级限制提醒
    public static final int TYPE_ANCHOR_MAN_LEVEL_MSG = 0x04;
    
    //普通用户点赞提醒
    public static final int TYPE_CLICK_LIKE_MSG = 0x02;

    //送礼提醒
    public static final int TYPE_GIFT_MSG = 0x03;

    //点赞，送礼得直播币提醒
    public static final int TYPE_GAIN_NUM_MSG = 0x07;

    //系统使用提醒
    public static final int TYPE_RMT_SYSTEM = 0x08;

    //关系变化提醒
    public static final int TYPE_RELATION_MSG = 0x09;
    
    //简单消息提醒
    public static final int TYPE_SIMPLE_REMIND_MSG = 0x0d;
    
    //开播提醒
    public static final int TYPE_START_LIVE_REMIND_MSG = 0x0e;
    
    //主播权限提醒
    public static final int TYPE_ANCHORMAN_RIGHT_MSG = 0x0f;
    
    //黑名单提醒
    public static final int TYPE_ANCHORMAN_BLACK_LIST_MSG = 0x10;
    
    //网址广告消息
    public static final int TYPE_HTML_ADVERTISE = 0x11;

    //图片广告消息
    public static final int TYPE_PICTURE_ADVERTISE = 0x12;
    
    //主播关系变化提醒
    public static final String KEY_RELATION_MSG = "RelationMsg";
    
    //系统消息提醒
    public static final String KEY_SYSTEM_MSG = "SystemMsg";
    
    /**
     * Each key sits next to the type code of the same name. ImEventManager reads none of the keys
     * from here down.
     */
    public static final String KEY_START_LIVE_REMIND_MSG = "StartLiveRemindMsg";
    
    public static final String KEY_SIMPLE_REMIND_MSG = "SimpleRemindMsg";
    
    public static final String KEY_ANCHOR_MAN_LEVEL_MSG  = "AnchorManLevelMsg";
    
    public static final String KEY_ANCHOR_MAN_RIGHT_MSG = "AnchormanRightMsg";
    
    public static final String KEY_ANCHOR_MAN_BLACK_LIST_MSG = "AnchormanBlacklistMsg";
    
    public static final String KEY_HTML_ADVERTISE = "HtmlAdvertiseMsg";

    public static final String KEY_PICTURE_ADVERTISE = "PictureAdvertiseMsg";
}
