/*
 * Sends two kinds of user submissions to the server: a report against a target and a general
 * feedback message. Each method packs its arguments into a request bean and hands it, with an
 * endpoint path and the caller's callback, to the inherited exeRequestWithCookie.
 */
package com.ksyun.android.ddlive.api.request;

import com.ksyun.android.ddlive.bean.protocol.request.CreateFeedbackReq;
import com.ksyun.android.ddlive.bean.protocol.request.CreateReportReq;
import com.ksyun.android.ddlive.f.callback.ResultCallback;

public class FeedbackApi extends BaseModelApi{

    //举报
    public void createReport(String targetId, int targetType, String content, String labelList, ResultCallback resultCallback) {
        CreateReportReq req = new CreateReportReq(targetId, targetType, content, labelList);
        exeRequestWithCookie("/feedback/createreport", req, resultCallback);
    }

    //反馈
    public void createFeedback(String userContact, String userContactId, String content, String picInfo, ResultCallback resultCallback) {
        CreateFeedbackReq req = new CreateFeedbackReq(userContact, userContactId, content, picInfo);
        exeRequestWithCookie("/feedback/createfeedback", req, resultCallback);
    }
}
