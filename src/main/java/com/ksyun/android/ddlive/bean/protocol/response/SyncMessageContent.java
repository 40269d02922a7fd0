package com.ksyun.android.ddlive.bean.protocol.response;

/**
 * One room rule of a synced message.
 */
public class SyncMessageContent {
    public String Content;
    public String Href;

    public String getContent() {
        return Content;
    }

    public String getHref() {
        return Href;
    }
}
