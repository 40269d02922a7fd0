/*
 * Wraps a list of GlobalConfigInfo entries; getGlobalConfigList hands back that same list, or null
 * if absent.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import java.util.List;

/**
 * Answer of /universal/queryglobalconfiglist.
 */
public class QueryGlobalConfigListRsponse {
    public List<GlobalConfigInfo> GlobalConfigList;

    public List<GlobalConfigInfo> getGlobalConfigList() {
        return GlobalConfigList;
    }
}
