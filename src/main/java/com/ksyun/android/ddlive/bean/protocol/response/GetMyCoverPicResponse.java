/*
 * Wraps the list of cover pictures; the getter returns that list itself, which may be null.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import java.util.List;

/**
 * Answer of /account/getmycoverpic.
 */
public class GetMyCoverPicResponse {
    public List<CoverPicUrlInfo> CoverPicUrlList;

    public List<CoverPicUrlInfo> getCoverPicUrlList() {
        return CoverPicUrlList;
    }
}
