package com.ksyun.android.ddlive.bean.business;

/**
 * 回放(点播)信息: one entry of the server's VoddList, read by Gson, so the field names are the
 * JSON keys. BeginLiveTime is in epoch seconds.
 */
public class MyReleaseInfo {
    private int LiveId;
    private int OpenId;
    private String M3u8Url;
    private int ViewerNum;
    private String Thumbnail;
    private String LiveName;
    private String TopicName;
    private long BeginLiveTime;
    private String NickName;
    private String HeadUrl;
    private String AnchorPos;

    public int getLiveId() {
        return LiveId;
    }

    public int getOpenId() {
        return OpenId;
    }

    public String getM3u8Url() {
        return M3u8Url;
    }

    public int getViewerNum() {
        return ViewerNum;
    }

    public String getThumbnail() {
        return Thumbnail;
    }

    public String getLiveName() {
        return LiveName;
    }

    public String getTopicName() {
        return TopicName;
    }

    public long getBeginLiveTime() {
        return BeginLiveTime;
    }

    public String getNickName() {
        return NickName;
    }

    public String getHeadUrl() {
        return HeadUrl;
    }

    public String getAnchorPos() {
        return AnchorPos;
    }
}
