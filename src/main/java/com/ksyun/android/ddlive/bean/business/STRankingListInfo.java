package com.ksyun.android.ddlive.bean.business;

/**
 * 排行榜: one ranking list tab, its page URL, its title and its type.
 */
public class STRankingListInfo {
    private String URL;
    private String Title;
    private int Type;

    public STRankingListInfo(String url, String title, int type) {
        URL = url;
        Title = title;
        Type = type;
    }

    public String getURL() {
        return URL;
    }

    public String getTitle() {
        return Title;
    }
}
