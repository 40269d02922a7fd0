/*
 * Plain mutable holder for share content: title, image URL, title URL, link URL, text, a share
 * type and a share moment. The type and moment take the int constants declared here. The setters
 * accept any int without checking it against those constants.
 */
package com.ksyun.android.ddlive.sdk.entity;

public class KsyunShareInfo {
    /**
     * Share type values; the field defaults to 0, which equals SHARE_TYPE_WECHAT_FRIEND.
     */
    public final static int SHARE_TYPE_WECHAT_FRIEND = 0;
    public final static int SHARE_TYPE_WECHAT_MOMENT = 1;

    /**
     * Share moment values; the field defaults to 0, which equals SHARE_MOMENT_BEGIN.
     */
    public final static int SHARE_MOMENT_BEGIN = 0;
    public final static int SHARE_MOMENT_LIVE = 1;
    public final static int SHARE_MOMENT_END = 2;
    private String title;
    private String imageUrl;
    private String titleUrl;
    private String url;
    private String text;
    private int    shareType;
    private int    shareMoment;

    public String getImageUrl() {
        return imageUrl;
    }

    public int getShareMoment() {
        return shareMoment;
    }

    public int getShareType() {
        return shareType;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setShareMoment(int shareMoment) {
        this.shareMoment = shareMoment;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
