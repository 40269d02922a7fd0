/*
 * Wraps one ShopUrlInfo that holds a DefaultUrl and a list of shop base URLs; the getters return
 * them as stored.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import java.util.ArrayList;

/**
 * Answer of /account/queryshopurllist.
 */
public class STQueryShopUrlListRsp {
    public ShopUrlInfo ShopUrlInfo;

    public ShopUrlInfo getShopUrlInfo() {
        return ShopUrlInfo;
    }

    /**
     * The field shares its type's name, ShopUrlInfo; either getter may return null.
     */
    public static class ShopUrlInfo {
        public String DefaultUrl;
        public ArrayList<String> ShopBaseUrlList;

        public String getDefaultUrl() {
            return DefaultUrl;
        }

        public ArrayList<String> getShopBaseUrlList() {
            return ShopBaseUrlList;
        }
    }
}
