package com.ksyun.android.ddlive.bean.protocol.response;

/**
 * Answer of /account/queryuserblacklistrelation; BlackListStat 2 = blacklisted.
 */
public class QueryUserBlackListRelationRsp {
    public int BlackListStat;
}
