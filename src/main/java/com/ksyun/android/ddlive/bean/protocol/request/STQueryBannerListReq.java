/*
 * Asks for the banners of one page type and one client type; both ints are copied as given.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

public class STQueryBannerListReq {
    public int PageType;
    public int ClientType;

    public STQueryBannerListReq(int pageType, int clientType) {
        PageType = pageType;
        ClientType = clientType;
    }
}
