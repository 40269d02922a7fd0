/*
 * Asks for attributes of several users in one call; both lists are stored as given, neither copied
 * nor checked.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

import java.util.List;

public class QueryUserAttrReq {
    public List<Integer> OpenIdList;
    public List<Integer> AttrTypeList;

    public QueryUserAttrReq(List<Integer> openIdList, List<Integer> attrTypeList) {
        OpenIdList = openIdList;
        AttrTypeList = attrTypeList;
    }
}
