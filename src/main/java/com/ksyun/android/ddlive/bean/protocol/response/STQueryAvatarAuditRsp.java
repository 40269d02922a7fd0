package com.ksyun.android.ddlive.bean.protocol.response;

/**
 * Answer of /account/queryiconreviewstat; handed to the view as is, no value of it is read.
 */
public class STQueryAvatarAuditRsp {
}
