/*
 * String tags whose values match their names, grouped for labelling log entries by feature area.
 */
package com.ksyun.android.ddlive.log;

/**
 * Tag Definition
 */
public class KsyunTag {
    public static final String CLICK_LIKE = "CLICK_LIKE";
    public static final String GIFT = "GIFT";
    public static final String CONFIG = "CONFIG";
    public static final String ALIPAY = "ALIPAY";
    public static final String UPDATE = "UPDATE";
}
