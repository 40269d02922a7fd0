/*
 * Chained builder for a user-state report. Each setter stores one value and returns this builder,
 * so calls can be strung together in any order. createReportUserStateReq then passes all eight
 * values to the ReportUserStateReq constructor.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

/**
 * Collects the values of a ReportUserStateReq one by one; unset values keep ReportUserStateReq's
 * defaults (user state 1, numbers 0, texts null).
 */
public class ReportUserStateReqBuilder {
    /**
     * Starts at 1 rather than 0, so a report built without setUserState still carries state 1.
     */
    private int userState = 1;
    private int roomId;
    private int pushStreamStat;
    private int networkType;
    private String networkStandard;
    private int liveEventType;
    private String pushStreamUrl;
    /**
     * The only long here, so values beyond the int range still fit.
     */
    private long clientTimestamp;

    public ReportUserStateReqBuilder setUserState(int userState) {
        this.userState = userState;
        return this;
    }

    public ReportUserStateReqBuilder setRoomId(int roomId) {
        this.roomId = roomId;
        return this;
    }

    public ReportUserStateReqBuilder setPushStreamStat(int pushStreamStat) {
        this.pushStreamStat = pushStreamStat;
        return this;
    }

    public ReportUserStateReqBuilder setNetworkType(int networkType) {
        this.networkType = networkType;
        return this;
    }

    public ReportUserStateReqBuilder setNetworkStandard(String networkStandard) {
        this.networkStandard = networkStandard;
        return this;
    }

    public ReportUserStateReqBuilder setLiveEventType(int liveEventType) {
        this.liveEventType = liveEventType;
        return this;
    }

    public ReportUserStateReqBuilder setPushStreamUrl(String pushStreamUrl) {
        this.pushStreamUrl = pushStreamUrl;
        return this;
    }

    public ReportUserStateReqBuilder setClientTimestamp(long clientTimestamp) {
        this.clientTimestamp = clientTimestamp;
        return this;
    }

    /**
     * Builds a new request on each call, so one builder can yield several reports, and later
     * setter calls leave a request already built unchanged. The argument order must match the
     * constructor's parameters.
     */
    public ReportUserStateReq createReportUserStateReq() {
        return new ReportUserStateReq(userState, roomId, pushStreamStat, networkType, networkStandard,
                liveEventType, pushStreamUrl, clientTimestamp);
    }
}
