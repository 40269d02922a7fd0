/*
 * Wraps the start-page entries as StartPageInfo objects; the getter returns the stored list
 * itself, which stays null if none was filled.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import com.ksyun.android.ddlive.bean.business.StartPageInfo;
import java.util.List;

/**
 * Answer of /universal/querystartpagelist.
 */
public class QueryStartPageListResponse {
    public List<StartPageInfo> StartPageList;

    public List<StartPageInfo> getStartPageList() {
        return StartPageList;
    }
}
