/*
 * Wraps the found users as STSearchUserInfo; the getter returns the list itself, or null if unset.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import java.util.List;

/**
 * Answer of /search/searchuserlist.
 */
public class STSearchUserListRsp {
    public List<STSearchUserInfo> SearchUserList;

    public List<STSearchUserInfo> getSearchUserList() {
        return SearchUserList;
    }
}
