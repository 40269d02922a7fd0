/*
 * One page of blacklist entries plus a Total count, as public fields without getters.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import java.util.List;

/**
 * Answer of /account/queryrelationblacklist.
 */
public class QueryRelationBlackListRsp {
    public List<STUserBlackListInfo> UserBlackListInfoList;
    public int Total;
}
