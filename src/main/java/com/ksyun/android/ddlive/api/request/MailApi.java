/*
 * Posts a ready-built STSendMail bean, unchanged, to the mail-sending endpoint, with the caller's
 * callback passed straight through.
 */
package com.ksyun.android.ddlive.api.request;

import com.ksyun.android.ddlive.bean.push.STSendMail;
import com.ksyun.android.ddlive.f.callback.ResultCallback;

public class MailApi extends BaseModelApi {
    public void sendMail(int userId, STSendMail stSendMail, ResultCallback resultCallback) {
        exeRequestWithCookie("/message/sendmail", stSendMail, resultCallback);
    }
}
