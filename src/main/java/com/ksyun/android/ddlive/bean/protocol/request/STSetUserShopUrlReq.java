/*
 * Holds one shop URL string, stored exactly as given.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

public class STSetUserShopUrlReq {
    public String ShopUrl;

    public STSetUserShopUrlReq(String shopUrl) {
        ShopUrl = shopUrl;
    }
}
