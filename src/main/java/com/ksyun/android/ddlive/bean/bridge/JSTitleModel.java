package com.ksyun.android.ddlive.bean.bridge;

/**
 * Title a web page sends through the JS bridge (JSON read by Gson).
 */
public class JSTitleModel {
    private String Title;

    public String getTitle() {
        return Title;
    }
}
