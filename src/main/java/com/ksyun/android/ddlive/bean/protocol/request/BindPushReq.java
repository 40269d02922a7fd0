/*
 * Request body that only carries the given PushInfo in its one public field.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

import com.ksyun.android.ddlive.bean.push.PushInfo;

public class BindPushReq
{
    public PushInfo PushInfo;


    public BindPushReq(PushInfo pushInfo) {
        PushInfo = pushInfo;
    }

}
