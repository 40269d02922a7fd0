/*
 * Holds end-of-live totals for viewer count, live duration and charm value as public ints, with a
 * setter to fill each one.
 */
package com.ksyun.android.ddlive.bean.message;

/**
 * 直播结束消息
 */
public class STEndLiveMsg {

    public int ViewerNum;//观看人数
    public int LiveTime;//直播时长
    public int CharmValue;//魅力值

    public void setViewerNum(int viewerNum) {
        ViewerNum = viewerNum;
    }

    public void setLiveTime(int liveTime) {
        LiveTime = liveTime;
    }

    public void setCharmValue(int charmValue) {
        CharmValue = charmValue;
    }
}
