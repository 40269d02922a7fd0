/*
 * Room state: LiveType, charm value, live time and people count. Three of the four fields have
 * setters, so a caller can update them in place, while LiveType has only a getter.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

/**
 * Answer of /room/queryroominfo; LiveType 2 = ended.
 */
public class STQueryRoomInfoRsp {
    public int LiveType;
    public int CharmValue;
    public int LiveTime;
    public int MatchAllPeopleNum;

    public int getLiveType() {
        return LiveType;
    }

    public int getCharmValue() {
        return CharmValue;
    }

    /**
     * The setters only assign, with no range check, so negative values are kept.
     */
    public void setCharmValue(int charmValue) {
        CharmValue = charmValue;
    }

    public int getLiveTime() {
        return LiveTime;
    }

    public void setLiveTime(int liveTime) {
        LiveTime = liveTime;
    }

    public int getMatchAllPeopleNum() {
        return MatchAllPeopleNum;
    }

    public void setMatchAllPeopleNum(int matchAllPeopleNum) {
        MatchAllPeopleNum = matchAllPeopleNum;
    }
}
