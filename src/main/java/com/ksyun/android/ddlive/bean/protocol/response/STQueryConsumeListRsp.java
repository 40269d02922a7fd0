/*
 * One page of consume records: ConsumeInfoList with an STConsumeInfo per user, NextNumber for
 * paging and AllConsume as the total. The getters return the values and the list as stored.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import java.util.List;

/**
 * Answer of /gift/queryconsumelist; NextNumber -1 = no more.
 */
public class STQueryConsumeListRsp {
    public List<STConsumeInfo> ConsumeInfoList;
    public int NextNumber;
    public int AllConsume;

    public List<STConsumeInfo> getConsumeInfoList() {
        return ConsumeInfoList;
    }

    public int getNextNumber() {
        return NextNumber;
    }

    public int getAllConsume() {
        return AllConsume;
    }

    /**
     * One user's nickname, picture Url and Consume amount, keyed by OpenId.
     */
    public static class STConsumeInfo {
        public int OpenId;
        public String NickName;
        public String Url;
        public int Consume;

        public int getOpenId() {
            return OpenId;
        }

        public String getNickName() {
            return NickName;
        }

        public String getUrl() {
            return Url;
        }

        public int getConsume() {
            return Consume;
        }
    }
}
