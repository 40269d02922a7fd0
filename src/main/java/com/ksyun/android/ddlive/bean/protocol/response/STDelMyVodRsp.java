package com.ksyun.android.ddlive.bean.protocol.response;

/**
 * Answer of /vod/delmyvod; only the envelope is read.
 */
public class STDelMyVodRsp {
}
