/*
 * Holds the summary returned when a live room is closed: viewer count, charm value, live duration
 * and a description. It implements Parcelable so the summary can be passed between Android
 * components. writeToParcel and the Parcel constructor must handle the four fields in the same
 * order, and CREATOR rebuilds instances through that constructor.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import android.os.Parcel;
import android.os.Parcelable;

// 关闭房间返回结果
public class EndLiveResponse implements Parcelable {
    /**
     * 观众数
     */
    public int ViewerNum;
    /**
     * 魅力值
     */
    public int CharmValue;
    /**
     * 直播时长
     */
    public int LiveTime;
    /**
     * 直播描述
     */
    public String LiveDesc;


    public static final Parcelable.Creator<EndLiveResponse> CREATOR =
            new Parcelable.Creator<EndLiveResponse>() {

                @Override
                public EndLiveResponse createFromParcel(Parcel source) {
                    return new EndLiveResponse(source);
                }

                @Override
                public EndLiveResponse[] newArray(int size) {
                    return new EndLiveResponse[size];
                }
            };

    /**
     * Leaves all ints at zero and LiveDesc null until the setters fill them.
     */
    public EndLiveResponse() {

    }

    protected EndLiveResponse(Parcel in) {

        ViewerNum = in.readInt();
        CharmValue = in.readInt();
        LiveTime = in.readInt();
        LiveDesc = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCharmValue() {
        return CharmValue;
    }

    public String getLiveDesc() {
        return LiveDesc;
    }

    public int getLiveTime() {
        return LiveTime;
    }

    public int getViewerNum() {
        return ViewerNum;
    }

    public void setCharmValue(int charmValue) {
        CharmValue = charmValue;
    }

    public void setLiveDesc(String liveDesc) {
        LiveDesc = liveDesc;
    }

    public void setLiveTime(int liveTime) {
        LiveTime = liveTime;
    }

    public void setViewerNum(int viewerNum) {
        ViewerNum = viewerNum;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is ViewerNum, CharmValue, LiveTime, LiveDesc. Changing it without
        // changing the Parcel constructor would read values into the wrong fields.
        dest.writeInt(ViewerNum);
        dest.writeInt(CharmValue);
        dest.writeInt(LiveTime);
        dest.writeString(LiveDesc);
    }
}
