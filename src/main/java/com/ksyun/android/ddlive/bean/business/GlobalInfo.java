/*
 * Holds the app's shared configuration as static fields that start at built-in defaults and are
 * overwritten at runtime through the static setters, so every caller in the process reads the same
 * values without creating an instance. The values cover page and service addresses, heartbeat and
 * like timing, and live streaming settings for encoding, camera, player and barrage. Every field
 * except recommendUrl and the like-interval constant is public, so direct assignment and the
 * setters change the same storage. Nothing is synchronized or validated: a reader sees whatever
 * the last write left, and a getter called before any setter returns the default.
 */
package com.ksyun.android.ddlive.bean.business;

/**业务信息global_info表结构-不常变动*/
public class GlobalInfo {
    //心跳，进房
    public static int heart_beat_inroom_interval = 30;
    //心跳，出房
    public static int heart_beat_outroom_interval = 30;
    //点赞最小发送间隔
    public static int thumbup_interval = 0;
    //用户协议地址
    public static String user_protocol="";
    //关于地址的地址
    public static String about_url = "";
    //分享赚钻石URL
    public static String share_getdrill_url="";
    //从我关注的人列表进入编辑页
    public static String relationImageUrl = "";
    //从我可能感兴趣的人列表进入编辑页
    public static String recommendImageUrl = "";
    //从我最新的主播列表进入编辑页
    public static String newImageUrl = "";
    //身份证正确示例图
    public static String idCardSamplePhotoUrlCorrect = "";
    //身份证错误示例图
    public static String idCardSamplePhotoUrlIncorrect = "";
    //榜单请求url
    public static String enum_global_ranking_list_info="";
    //魅力星等请求url,有主播uid
    public static String enum_global_charm_url_prefix="";
    //我的账户地址
    public static String myAccountUrl="";
    /**是否使用平台字段,1使用订单tag,0不使用*/
    public static boolean ENUM_USE_PLATFORM_FUWUHAO=false;

    /**直播推荐页面，刷新的默认url*/
    private static String recommendUrl="http://m.app.example/invite/index";
    //我的收益账户地址
    public static String myIncomeUrl="http://m.app.example/my/income";
    //直播用户协议
    public static String liveProtocolUrl="http://m.app.example/law/agreement";


    /**点赞默认时间间隔2000毫秒*/
    private static final int CLICK_LIKE_DURATION = 1000*2;
    /**小于零配置获取*/
    public static int clickLikeType=-100;



    //直播相关的配置参数，以下均为默认值，初始值为默认值

    /**1 H264Main 2 H264High 3Hevc <优先软解>*/
//标准
    public static int ENUM_GLOBAL_ANDROID_VIDEO_STANDARD=1;

//音频 bitrate
    public static int ENUM_GLOBAL_ANDROID_AUDIO_BITRATE=48;

//音频 samplerate
    public static int ENUM_GLOBAL_ANDROID_AUDIO_SAMPLERATE=44100;

    /**0 320p 1 480p 2 540p 3 720p*/
//视频 分辨率
    public static int ENUM_GLOBAL_ANDROID_VIDEO_RESOLUTION=0;

    /**推流fps 目前采集或者解码帧率*/
//视频 帧率
    public static int ENUM_GLOBAL_ANDROID_VIDEO_FRAMERATE=15;

    /**2 auto 1 sw 0 hw*/
//视频 解码
    public static int ENUM_GLOBAL_ANDROID_VIDEO_DECODING=2;

//视频 gop
    public static int ENUM_GLOBAL_ANDROID_VIDEO_GOP=2000;

    /**是否横屏*/
//摄像头 横屏
    public static boolean ENUM_GLOBAL_ANDROID_CAMERA_LANDSCAPE=false;

    /**是否前置镜像*/
//摄像头 前置镜像
    public static boolean ENUM_GLOBAL_ANDROID_CAMERA_FRONTMIRROR=true;

    /**是否手动聚焦*/
//摄像头 手动聚焦
    public static boolean ENUM_GLOBAL_ANDROID_CAMERA_MANUALFOCUS=false;

    /**原画，美颜6，清晰18，美白21*/
//摄像头 滤镜美颜
    public static int ENUM_GLOBAL_ANDROID_CAMERA_FILTERBEAUTY=18;

    /**是否上送统计报警*/
//Console 统计报警
    public static boolean ENUM_GLOBAL_ANDROID_LOG_STATISTICS=false;

    /**最大缓冲时间，单位毫秒*/
//播放器 bufferTimeMax
    public static int ENUM_GLOBAL_ANDROID_PLAYER_BUFFERTIMEMAX=5000;

    /** 1 hw 0 sw*/
//视频 码控
    public static int ENUM_GLOBAL_ANDROID_VIDEO_ENCODING=1;

//视频 初始bitrate
    public static int ENUM_GLOBAL_ANDROID_VIDEO_BITRATE_ORI=500;

//视频 最小bitrate
    public static int ENUM_GLOBAL_ANDROID_VIDEO_BITRATE_MIN=300;

//视频 最大bitrate
    public static int ENUM_GLOBAL_ANDROID_VIDEO_BITRATE_MAX=700;



    /**直播关闭，5*6s=30s*/
//直播结束：时间
    public static int ENUM_GLOBAL_ENDLIVE_TIME=30;

    /**直播中弹幕相关配置*/
//直播中弹幕，是否需要钻石才能发送，8,1 true false
    public static int ENUM_GLOBAL_DIAMONDS_BARRAGE=1;

    //直播，刷新间隔时间,推荐、附近、关注，
    public static int ENUM_GLOBAL_RECOMMEND_REFRESH_TIME=50;
    //直播，房间，心跳时间
    public static int ENUM_GLOBAL_HEARTBEAT_LIVE=10;


    /**点赞时间间隔，clickLikeType大于0时取其值，否则为默认间隔*/
    public static int getClickLikeDuration() {
        // A positive clickLikeType doubles as the like interval in milliseconds; zero and every
        // negative value fall back to the 2000 ms constant. Example: after setClickLikeType(800)
        // this returns 800, while the initial -100 or a configured -2 both return 2000.
        return  clickLikeType>0?clickLikeType:CLICK_LIKE_DURATION;
    }

    /**点赞类型，0正常,1隐藏带加速,-1几乎关闭,-2延长但不隐藏*/
    public static int getClickLikeType() {
        // Reduces clickLikeType to one of four modes with nested conditionals: any positive value
        // gives 1, 0 gives 0, -1 and -2 pass through unchanged, and anything else, including the
        // initial -100, gives 0. Example: 1500 maps to 1 and -7 maps to 0, so no mode outside
        // these four is ever returned.
        return  clickLikeType>0?1:(clickLikeType==0?0:(clickLikeType==-1?-1:(clickLikeType==-2?-2:0)));
    }


    /**
     * Returns the in-room heartbeat interval as stored, 30 until a setter replaces it; this class
     * applies no unit conversion or lower bound.
     */
    public static int getHeart_beat_inroom_interval() {
        return heart_beat_inroom_interval;
    }

    /**
     * Out-of-room counterpart of the in-room interval, also 30 by default and returned without
     * checks.
     */
    public static int getHeart_beat_outroom_interval() {
        return heart_beat_outroom_interval;
    }

    /**
     * Minimum like sending interval, default 0; it is kept apart from clickLikeType and feeds
     * neither click-like getter.
     */
    public static int getThumbup_interval() {
        return thumbup_interval;
    }

    /**
     * User agreement address; callers get an empty string until the setter runs.
     */
    public static String getUser_protocol() {
        return user_protocol;
    }


    public static String getAbout_url() {
        return about_url;
    }

    /**
     * Setters in this class store the argument as given, with no range, null or empty check, and
     * the new value is seen by every later reader.
     */
    public static void setHeart_beat_inroom_interval(int heart_beat_inroom_interval) {
        GlobalInfo.heart_beat_inroom_interval = heart_beat_inroom_interval;
    }

    public static void setHeart_beat_outroom_interval(int heart_beat_outroom_interval) {
        GlobalInfo.heart_beat_outroom_interval = heart_beat_outroom_interval;
    }

    public static void setThumbup_interval(int thumbup_interval) {
        GlobalInfo.thumbup_interval = thumbup_interval;
    }

    /**
     * Null is accepted too, in which case the getter returns null rather than the empty default.
     */
    public static void setUser_protocol(String user_protocol) {
        GlobalInfo.user_protocol = user_protocol;
    }

    public static void setAbout_url(String about_url) {
        GlobalInfo.about_url = about_url;
    }

    /**
     * Sets the single value behind both getClickLikeDuration and getClickLikeType, so one positive
     * number both selects mode 1 and becomes the interval.
     */
    public static void setClickLikeType(int clickLikeType) {
        GlobalInfo.clickLikeType = clickLikeType;
    }

    public static String getShare_getdrill_url() {
        return share_getdrill_url;
    }

    public static void setShare_getdrill_url(String share_getdrill_url) {
        GlobalInfo.share_getdrill_url = share_getdrill_url;
    }

    /**
     * The three edit-page image addresses, for the followed, possibly interesting and newest
     * lists, are independent strings that all start empty.
     */
    public static String getRelationImageUrl() {
        return relationImageUrl;
    }

    public static String getRecommendImageUrl() {
        return recommendImageUrl;
    }

    public static String getNewImageUrl() {
        return newImageUrl;
    }

    public static void setRelationImageUrl(String relationImageUrl) {
        GlobalInfo.relationImageUrl = relationImageUrl;
    }

    public static void setRecommendImageUrl(String recommendImageUrl) {
        GlobalInfo.recommendImageUrl = recommendImageUrl;
    }

    public static void setNewImageUrl(String newImageUrl) {
        GlobalInfo.newImageUrl = newImageUrl;
    }

    public static String getIdCardSamplePhotoUrlCorrect() {
        return idCardSamplePhotoUrlCorrect;
    }

    public static void setIdCardSamplePhotoUrlCorrect(String idCardSamplePhotoUrlCorrect) {
        GlobalInfo.idCardSamplePhotoUrlCorrect = idCardSamplePhotoUrlCorrect;
    }

    public static String getIdCardSamplePhotoUrlIncorrect() {
        return idCardSamplePhotoUrlIncorrect;
    }

    public static String getEnum_global_ranking_list_info() {
        return enum_global_ranking_list_info;
    }

    public static void setEnum_global_ranking_list_info(String enum_global_ranking_list_info) {
        GlobalInfo.enum_global_ranking_list_info = enum_global_ranking_list_info;
    }

    /**
     * Charm level address prefix; this class stores only the prefix, and the anchor uid its field
     * note mentions is not added here.
     */
    public static String getEnum_global_charm_url_prefix() {
        return enum_global_charm_url_prefix;
    }

    public static void setEnum_global_charm_url_prefix(String enum_global_charm_url_prefix) {
        GlobalInfo.enum_global_charm_url_prefix = enum_global_charm_url_prefix;
    }

    public static String getMyAccountUrl() {
        return myAccountUrl;
    }

    public static void setMyAccountUrl(String myAccountUrl) {
        GlobalInfo.myAccountUrl = myAccountUrl;
    }

    public static void setIdCardSamplePhotoUrlIncorrect(String idCardSamplePhotoUrlIncorrect) {
        GlobalInfo.idCardSamplePhotoUrlIncorrect = idCardSamplePhotoUrlIncorrect;
    }

    /**
     * recommendUrl is the only private address field, so these two accessors are the sole way to
     * read or replace its built-in refresh default.
     */
    public static String getRecommendUrl() {
        return recommendUrl;
    }

    public static void setRecommendUrl(String recommendUrl) {
        GlobalInfo.recommendUrl = recommendUrl;
    }

    /**
     * Wraps the public flag; writing ENUM_USE_PLATFORM_FUWUHAO directly has the same effect, since
     * both touch one static field. Per the field note, true stands for the order-tag value 1 and
     * false for 0.
     */
    public static void setEnumUsePlatformFuwuhao(boolean enumUsePlatformFuwuhao) {
        ENUM_USE_PLATFORM_FUWUHAO = enumUsePlatformFuwuhao;
    }

    public static boolean isEnumUsePlatformFuwuhao() {
        return ENUM_USE_PLATFORM_FUWUHAO;
    }

    /**
     * Income and live agreement addresses start with built-in defaults rather than empty strings,
     * so they hold an address before any configuration arrives.
     */
    public static String getMyIncomeUrl() {
        return myIncomeUrl;
    }

    public static void setMyIncomeUrl(String myIncomeUrl) {
        GlobalInfo.myIncomeUrl = myIncomeUrl;
    }

    public static String getLiveProtocolUrl() {
        return liveProtocolUrl;
    }

    public static void setLiveProtocolUrl(String liveProtocolUrl) {
        GlobalInfo.liveProtocolUrl = liveProtocolUrl;
    }




    /**
     * Video standard code, default 1; the field note lists 1, 2 and 3, but the setter stores any
     * int.
     */
    public static int getEnumGlobalAndroidVideoStandard() {
        return ENUM_GLOBAL_ANDROID_VIDEO_STANDARD;
    }

    public static void setEnumGlobalAndroidVideoStandard(int enumGlobalAndroidVideoStandard) {
        GlobalInfo.ENUM_GLOBAL_ANDROID_VIDEO_STANDARD = enumGlobalAndroidVideoStandard;
    }

    /**
     * Audio bitrate defaults to 48 and sample rate to 44100; neither setter checks the value
     * against what an encoder supports.
     */
    public static int getEnumGlobalAndroidAudioBitrate() {
        return ENUM_GLOBAL_ANDROID_AUDIO_BITRATE;
    }

    public static void setEnumGlobalAndroidAudioBitrate(int enumGlobalAndroidAudioBitrate) {
        GlobalInfo.ENUM_GLOBAL_ANDROID_AUDIO_BITRATE = enumGlobalAndroidAudioBitrate;
    }

    public static int getEnumGlobalAndroidAudioSamplerate() {
        return ENUM_GLOBAL_ANDROID_AUDIO_SAMPLERATE;
    }

    public static void setEnumGlobalAndroidAudioSamplerate(int enumGlobalAndroidAudioSamplerate) {
        GlobalInfo.ENUM_GLOBAL_ANDROID_AUDIO_SAMPLERATE = enumGlobalAndroidAudioSamplerate;
    }

    /**
     * Resolution index from 0 to 3 per the field note, default 0; an index outside that range is
     * stored unchanged.
     */
    public static int getEnumGlobalAndroidVideoResolution() {
        return ENUM_GLOBAL_ANDROID_VIDEO_RESOLUTION;
    }

    public static void setEnumGlobalAndroidVideoResolution(int enumGlobalAndroidVideoResolution) {
        GlobalInfo.ENUM_GLOBAL_ANDROID_VIDEO_RESOLUTION = enumGlobalAndroidVideoResolution;
    }

    /**
     * Frame rate, default 15, and GOP, default 2000, are plain ints with no relation between them
     * enforced here.
     */
    public static int getEnumGlobalAndroidVideoFramerate() {
        return ENUM_GLOBAL_ANDROID_VIDEO_FRAMERATE;
    }

    public static void setEnumGlobalAndroidVideoFramerate(int enumGlobalAndroidVideoFramerate) {
        GlobalInfo.ENUM_GLOBAL_ANDROID_VIDEO_FRAMERATE = enumGlobalAndroidVideoFramerate;
    }

    /**
     * Decoding mode, default 2; the field note gives 2 auto, 1 software and 0 hardware.
     */
    public static int getEnumGlobalAndroidVideoDecoding() {
        return ENUM_GLOBAL_ANDROID_VIDEO_DECODING;
    }

    public static void setEnumGlobalAndroidVideoDecoding(int enumGlobalAndroidVideoDecoding) {
        GlobalInfo.ENUM_GLOBAL_ANDROID_VIDEO_DECODING = enumGlobalAndroidVideoDecoding;
    }

    public static int getEnumGlobalAndroidVideoGop() {
        return ENUM_GLOBAL_ANDROID_VIDEO_GOP;
    }

    public static void setEnumGlobalAndroidVideoGop(int enumGlobalAndroidVideoGop) {
        GlobalInfo.ENUM_GLOBAL_ANDROID_VIDEO_GOP = enumGlobalAndroidVideoGop;
    }

    /**
     * Camera flags default to portrait, front mirroring on and automatic focus until their setters
     * change them.
     */
    public static boolean isEnumGlobalAndroidCameraLandscape() {
        return ENUM_GLOBAL_ANDROID_CAMERA_LANDSCAPE;
    }

    public static void setEnumGlobalAndroidCameraLandscape(boolean enumGlobalAndroidCameraLandscape) {
        GlobalInfo.ENUM_GLOBAL_ANDROID_CAMERA_LANDSCAPE = enumGlobalAndroidCameraLandscape;
    }

    public static boolean isEnumGlobalAndroidCameraFrontmirror() {
        return ENUM_GLOBAL_ANDROID_CAMERA_FRONTMIRROR;
    }

    public static void setEnumGlobalAndroidCameraFrontmirror(boolean enumGlobalAndroidCameraFrontmirror) {
        GlobalInfo.ENUM_GLOBAL_ANDROID_CAMERA_FRONTMIRROR = enumGlobalAndroidCameraFrontmirror;
    }

    public static boolean isEnumGlobalAndroidCameraManualfocus() {
        return ENUM_GLOBAL_ANDROID_CAMERA_MANUALFOCUS;
    }

    public static void setEnumGlobalAndroidCameraManualfocus(boolean enumGlobalAndroidCameraManualfocus) {
        GlobalInfo.ENUM_GLOBAL_ANDROID_CAMERA_MANUALFOCUS = enumGlobalAndroidCameraManualfocus;
    }

    /**
     * Filter code, default 18; the field note pairs 6, 18 and 21 with named effects, and other
     * values are stored as given.
     */
    public static int getEnumGlobalAndroidCameraFilterbeauty() {
        return ENUM_GLOBAL_ANDROID_CAMERA_FILTERBEAUTY;
    }

    public static void setEnumGlobalAndroidCameraFilterbeauty(int enumGlobalAndroidCameraFilterbeauty) {
        GlobalInfo.ENUM_GLOBAL_ANDROID_CAMERA_FILTERBEAUTY = enumGlobalAndroidCameraFilterbeauty;
    }

    /**
     * Whether statistics alarms are reported, off by default.
     */
    public static boolean isEnumGlobalAndroidLogStatistics() {
        return ENUM_GLOBAL_ANDROID_LOG_STATISTICS;
    }

    public static void setEnumGlobalAndroidLogStatistics(boolean enumGlobalAndroidLogStatistics) {
        GlobalInfo.ENUM_GLOBAL_ANDROID_LOG_STATISTICS = enumGlobalAndroidLogStatistics;
    }

    /**
     * Maximum player buffer time in milliseconds, default 5000.
     */
    public static int getEnumGlobalAndroidPlayerBuffertimemax() {
        return ENUM_GLOBAL_ANDROID_PLAYER_BUFFERTIMEMAX;
    }

    public static void setEnumGlobalAndroidPlayerBuffertimemax(int enumGlobalAndroidPlayerBuffertimemax) {
        GlobalInfo.ENUM_GLOBAL_ANDROID_PLAYER_BUFFERTIMEMAX = enumGlobalAndroidPlayerBuffertimemax;
    }

    /**
     * Encoding mode, default 1; per the field note 1 is hardware and 0 software, the reverse of
     * the numbering used by the decoding field.
     */
    public static int getEnumGlobalAndroidVideoEncoding() {
        return ENUM_GLOBAL_ANDROID_VIDEO_ENCODING;
    }

    public static void setEnumGlobalAndroidVideoEncoding(int enumGlobalAndroidVideoEncoding) {
        GlobalInfo.ENUM_GLOBAL_ANDROID_VIDEO_ENCODING = enumGlobalAndroidVideoEncoding;
    }

    /**
     * Initial, minimum and maximum video bitrates default to 500, 300 and 700; each has its own
     * setter, so nothing here keeps min at or below initial at or below max.
     */
    public static int getEnumGlobalAndroidVideoBitrateOri() {
        return ENUM_GLOBAL_ANDROID_VIDEO_BITRATE_ORI;
    }

    public static void setEnumGlobalAndroidVideoBitrateOri(int enumGlobalAndroidVideoBitrateOri) {
        GlobalInfo.ENUM_GLOBAL_ANDROID_VIDEO_BITRATE_ORI = enumGlobalAndroidVideoBitrateOri;
    }

    public static int getEnumGlobalAndroidVideoBitrateMin() {
        return ENUM_GLOBAL_ANDROID_VIDEO_BITRATE_MIN;
    }

    public static void setEnumGlobalAndroidVideoBitrateMin(int enumGlobalAndroidVideoBitrateMin) {
        GlobalInfo.ENUM_GLOBAL_ANDROID_VIDEO_BITRATE_MIN = enumGlobalAndroidVideoBitrateMin;
    }

    public static int getEnumGlobalAndroidVideoBitrateMax() {
        return ENUM_GLOBAL_ANDROID_VIDEO_BITRATE_MAX;
    }

    public static void setEnumGlobalAndroidVideoBitrateMax(int enumGlobalAndroidVideoBitrateMax) {
        GlobalInfo.ENUM_GLOBAL_ANDROID_VIDEO_BITRATE_MAX = enumGlobalAndroidVideoBitrateMax;
    }

    /**
     * End-of-live time, default 30, stored without checks.
     */
    public static int getEnumGlobalEndliveTime() {
        return ENUM_GLOBAL_ENDLIVE_TIME;
    }

    public static void setEnumGlobalEndliveTime(int enumGlobalEndliveTime) {
        GlobalInfo.ENUM_GLOBAL_ENDLIVE_TIME = enumGlobalEndliveTime;
    }

    /**
     * Barrage setting kept as an int, default 1, rather than a boolean.
     */
    public static int getEnumGlobalDiamondsBarrage() {
        return ENUM_GLOBAL_DIAMONDS_BARRAGE;
    }

    public static void setEnumGlobalDiamondsBarrage(int enumGlobalDiamondsBarrage) {
        GlobalInfo.ENUM_GLOBAL_DIAMONDS_BARRAGE = enumGlobalDiamondsBarrage;
    }

    /**
     * Only a setter is defined for the refresh time; its value, default 50, is otherwise reachable
     * only through the public field.
     */
    public static void setEnumGlobalRecommendRefreshTime(int enumGlobalRecommendRefreshTime) {
        GlobalInfo.ENUM_GLOBAL_RECOMMEND_REFRESH_TIME = enumGlobalRecommendRefreshTime;
    }

    /**
     * Live room heartbeat, default 10, separate from the in-room and out-of-room intervals.
     */
    public static void setEnumGlobalHeartbeatLive(int enumGlobalHeartbeatLive) {
        GlobalInfo.ENUM_GLOBAL_HEARTBEAT_LIVE = enumGlobalHeartbeatLive;
    }

    public static int getEnumGlobalHeartbeatLive() {
        return ENUM_GLOBAL_HEARTBEAT_LIVE;
    }
}
