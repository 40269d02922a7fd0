package com.ksyun.android.ddlive.utils;

import com.ksyun.android.ddlive.bean.protocol.request.ReportUserStateReq;

/**
 * Text of a heartbeat report, for the log.
 */
public class HeartBeatsUtil {
    public static String convertReqToString(ReportUserStateReq req) {
        return GsonUtil.bean2Json(req);
    }
}
