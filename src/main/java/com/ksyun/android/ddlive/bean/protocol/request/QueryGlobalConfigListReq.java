/*
 * Requests global config entries for the listed config ids under one business id. The constructor
 * stores the list reference it is given, not a copy.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

import java.util.List;

public class QueryGlobalConfigListReq {
    public List<Integer> ConfigIdList;
    public int BusinessId;

    public QueryGlobalConfigListReq(List<Integer> configIdList, int businessId) {
        ConfigIdList = configIdList;
        BusinessId = businessId;
    }
}
