/*
 * Shared constants for the live-streaming app: intent and bundle key names, integer codes for
 * push-stream, network, upload, room-event and user states, and date-format patterns. DialogUtil
 * reads EDIT_IS_NULL and EDIT_NOT_NULL to pick the input length limit, and the status numbers its
 * input callbacks receive (1 for empty text, 2 otherwise) match these same two values. Codes that
 * share a group, such as the network or upload codes, are distinct plain ints, so a switch on them
 * needs each value listed.
 */
package com.ksyun.android.ddlive.utils;

/**
 * This is the class that store the constant value.
 */
public class Constants {
    /**
     * 跳转目标类型
     */
    public static final int JUMP_LIVE_MAIN_ACTIVITY = 1;//跳转到首页活动
    /**
     * Jump-target codes; each target has its own value so a receiver can branch on the code alone.
     */
    public static final int JUMP_LOGIN_ACTIVITY = 2;//跳转到登录页

    /**
     * File name of the local database.
     */
    public static final String DB_NAME = "info.db";
    //主播id
    public static final String KEY_OPEN_ID = "KEY_OPEN_ID";
    //房间id
    public static final String KEY_ROOM_ID = "KEY_ROOM_ID";
    //累计观看人数
    public static final String KEY_ALL_PEOPLE_NUM = "KEY_ALL_PEOPLE_NUM";
    //房间人数
    public static final String KEY_ROOM_USER_NUM = "KEY_ROOM_USER_NUM";
    //主播头像地址
    public static final String KEY_ANCHOR_URL = "KEY_ANCHOR_URL";
    //主播昵称
    public static final String KEY_ANCHOR_NAME = "KEY_ANCHOR_NAME";
    //主播页面自身的主播基本信息（包括头像 昵称 关注数等）
    public static final String KEY_ANCHOR_INFO = "KEY_ANCHOR_INFO";
    //主播性别
    public static final String KEY_ANCHOR_SEX = "KEY_ANCHOR_SEX";
    //等级
    public static final String KEY_ANCHOR_LEVEL = "KEY_ANCHOR_LEVEL";
    //主播id
    public static final String KEY_ANCHOR_OPEN_ID = "KEY_ANCHOR_OPEN_ID";
    //直播间信息
    public static final String KEY_ROOM_INFO = "KEY_ROOM_INFO";

    //直播结束是否有data
    public static final String KEY_END_WITHOUT_DATA = "KEY_END_WITHOUT_DATA";

    //返回的直播间数据liveid
    public static final String KEY_LIVE_ID = "KEY_LIVE_ID";

    //返回的直播间数据时长
    public static final String KEY_DURTION_TIME = "KEY_DURTION_TIME";

    //已经存在的话题的id
    public static final String KEY_TOPIC_ID = "KEY_TOPIC_ID";

    //添加话题的结果
    public static final String KEY_ADD_TOPIC_RESULT = "KEY_ADD_TOPIC_RESULT";

    //关闭直播的类型
    public static final String KEY_END_TYPE = "KEY_END_TYPE";

    /**
     * Image widths requested for the newest list and, on the next line, for the larger recommend
     * list.
     */
    public static final int IMAGE_WIDTH_NEWEST_LIST = 320;
    public static final int IMAGE_WIDTH_RECOMMEND_LIST = 480;

    //话题结果的类型
    public static final String KEY_TOPIC_RESULT_TYPE = "KEY_TOPIC_RESULT_TYPE";
    /**
     * Key for a flag telling whether a live session can be resumed.
     */
    public static final String KEY_CAN_RESUME = "KEY_CAN_RESUME";
    //直播结束
    public static final String KEY_OVER_LIVE = "KEY_OVER_LIVE";
    //头像地址
    public static final String KEY_AVATARURL = "KEY_AVATAR_URL";

    //封面地址
    public static final String KEY_THUMBNAIL = "KEY_THUMBNAIL";
    //推流地址
    public static final String KEY_PUSH_STREAM_URL = "KEY_PUSH_STREAM_URL";
    /**
     * Keys for the relation flag and the sender name passed between screens.
     */
    public static final String KEY_IS_RELATED = "KEY_IS_RELATED";
    public static final String KEY_SEND_NAME = "KEY_SEND_NAME";

    /**
     * Tag name for the relation tab.
     */
    public static final String TAB_RELATION = "TAB_RELATION";
    //当前主播判断的标识
    public static final String STREAMER_TAG = "streamer";

    /**
     * Push-stream states: dismiss is -1, one below the default 0, and success, end, connecting and
     * running follow as 1 to 4.
     */
    public static final int ENUM_PUSH_STREAM_DISMISS = -1;
    //默认状态
    public static final int ENUM_PUSH_STREAM_DEFAULT = 0;
    //推流连接成功
    public static final int ENUM_PUSH_STREAM_SUCCESS = 1;
    //推流结束
    public static final int ENUM_PUSH_STREAM_END = 2;
    //推流连接中
    public static final int ENUM_PUSH_STREAM_CONNECTING = 3;
    //推流进行
    public static final int ENUM_PUSH_STREAM_RUNNING = 4;

    //当前网络状态
    public static final int ENUM_NETWORK_DEFAULT = -1;
    /**
     * Network kinds: Wi-Fi, three mobile carriers, other, and no service take 1 to 6, while -1 is
     * the unknown default.
     */
    public static final int ENUM_NETWORK_WIFI = 1;
    public static final int ENUM_NETWORK_CHINA_MOBILE = 2;
    public static final int ENUM_NETWORK_CHINA_UNICOM = 3;
    public static final int ENUM_NETWORK_CHINA_TELECOM = 4;
    public static final int ENUM_NETWORK_OTHER = 5;
    public static final int ENUM_NETWORK_NO_SERVICE = 6;

    //个人中心上传资料种类
    public static final int ENUM_UPLOAD_SEX = 1;
    /**
     * Profile upload kinds, numbered 1 to 8 after sex, so each field edited in the personal centre
     * has its own code.
     */
    public static final int ENUM_UPLOAD_CITY = 2;
    public static final int ENUM_UPLOAD_BIRTH = 3;
    public static final int ENUM_UPLOAD_STAR = 4;
    public static final int ENUM_UPLOAD_AVARTAR = 5;
    public static final int ENUM_UPLOAD_NAME = 6;
    public static final int ENUM_UPLOAD_DISCRIPTION = 7;
    public static final int ENUM_UPLOAD_AGE = 8;

    //定义几种房间内的事件
    //默认
    public static final int ENUM_LIVE_EVENT_DEFAULT = 0;
    //显示
    public static final int ENUM_LIVE_EVENT_SHOW = 1;
    //不显示
    public static final int ENUM_LIVE_EVENT_NO_SHOW = 2;
    //强制关闭
    public static final int ENUM_LIVE_EVENT_KILL_PROCESS = 3;

    //选择图片的类型
    public static final String PICK_IMAGE_TYPE = "image/jpg";

    //未进入房间
    public static final int USERSTATE_NOT_IN_OR_OUT_ROOM = -1;
    //在房间内
    public static final int USERSTATE_IN_ROOM = 2;
    //已离开房间
    public static final int USERSTATE_OUT_ROOM = 1;

    //topic默认时
    public static final long DEFAULT_TOPIC_ID = 0;

    //取消topic时
    public static final long TOPIC_ID_CANCEL = 0;

    //添加话题的请求
    public static final int REQUEST_CODE_ADD_TOPIC = 101;
    /**
     * Bundle key for user data handed to an activity, and on the next line the key for the
     * anchor's room id.
     */
    public static final String ACTIVITY_USER_BUNDLE_FLAG = "activity_bundle";

    public static final String ANCHOR_ROOMID = "anchor_roomid";

    //增加弹框的传参
    public static final int NICKNAME_DIALOG = 1;
    /**
     * Dialog kinds: 1 is the nickname dialog and 2 the brief-description dialog.
     */
    public static final int BRIEF_DIALOG = 2;

    /**
     * Default date-time pattern with a four-digit year and slash separators.
     */
    public static final String TYPE_DEFAULT = "yyyy/MM/dd HH:mm";

    //时间格式
    public static final String CHAT_TYPE_WITH_YEAR = "yyyy-MM-dd HH:mm";
    /**
     * Chat time patterns that drop the year, and on the next line the month and day too, leaving
     * only hours and minutes.
     */
    public static final String CHAT_TYPE_WITHOUT_YEAR = "MM-dd HH:mm";
    public static final String CHAT_TYPE_WITHOUT_YEAR_AND_MONTH = "HH:mm";

    /**
     * Reasons a send failed: 1 for insufficient balance, 2 for a network problem.
     */
    public static final int SEND_FAILED_REASON_NO_MONEY = 1;
    public static final int SEND_FAILED_REASON_NETWORK = 2;

    //初始评论数
    public static final int DEFAULT_COMMENT_STAY_NUM = 1;
    /**
     * Comment counts of one and two used as starting values.
     */
    public static final int DEFAULT_COMMENT_STAY_NUM_TWO = 2;

    //editText 输入状态
    public static final int EDIT_IS_NULL = 1;
    /**
     * DialogUtil allows 24 characters for EDIT_IS_NULL and 60 for EDIT_NOT_NULL; its input
     * callbacks also pass 1 for empty text and 2 for non-empty text.
     */
    public static final int EDIT_NOT_NULL = 2;

    /**
     * List layout kinds: vertical linear, grid, and staggered.
     */
    public static final int LAYOUT_LINEAR_VERTICAL = 1;
    public static final int LAYOUT_GRID = 2;
    public static final int LAYOUT_STARG = 3;

    /**
     * How an animation ended: removed (1) or finished successfully (2).
     */
    public static final int ANIMATION_END_TYPE_REMOVE = 1;
    public static final int ANIMATION_END_TYPE_SUCCESS = 2;

    /**
     * Topic choice outcomes: cancel, add, or pick an existing topic.
     */
    public static final int CHOOSE_TOPIC_CANCEL = 1;
    public static final int CHOOSE_TOPIC_ADD = 2;
    public static final int CHOOSE_TOPIC_CHOOSE = 3;

    /**
     * Message page size of 20 entries; the next value is a flag for ignoring unread messages.
     */
    public static final int MESSAGE_COUNT = 20;
    public static final int IGNORE_NOT_READ = 1;

    /**
     * Message type codes: system is 1, reply is 3 and private letter is 6. The next value is a
     * refresh reason for an insufficient balance.
     */
    public static final int REPLAY_TYPE = 3;
    public static final int SYSTEM_MESSAGE_TYPE = 1;
    public static final int PRIVATE_LETTER_TYPE = 6;
    public static final int REFRESH_NOT_ENOUGH_MONEY = 1;
}
