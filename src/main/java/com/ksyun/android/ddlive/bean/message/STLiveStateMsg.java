/*
 * Carries a live event type and a push stream status as int codes, each with a getter.
 */
package com.ksyun.android.ddlive.bean.message;

/**
 * 直播状态消息
 */
public class STLiveStateMsg {

    public int LiveEventType;//直播事件类型
    public int PushStreamStatType;//推流状态

    public int getLiveEventType() {
        return LiveEventType;
    }

    public int getPushStreamStatType() {
        return PushStreamStatType;
    }
}
