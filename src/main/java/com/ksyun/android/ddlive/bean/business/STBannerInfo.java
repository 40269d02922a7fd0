package com.ksyun.android.ddlive.bean.business;

/**
 * 轮播图信息 (/universal/querybannerlist). Entity of table "ST_BANNER_INFO" (STBannerInfoDao).
 * Read from the server's JSON by Gson, so the field names are the JSON keys: Title, LinkUrl (the
 * page a tap opens, may be empty) and Thumbnail (the picture shown).
 */
public class STBannerInfo {
    private Long id;
    private String Title;
    private String LinkUrl;
    private String Thumbnail;

    public STBannerInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        LinkUrl = linkUrl;
    }

    public String getThumbnail() {
        return Thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        Thumbnail = thumbnail;
    }
}
