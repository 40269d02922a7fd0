/*
 * Wraps one STClickLikeMsg under ClickLikeMsg; the message is stored by reference, not copied.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

import com.ksyun.android.ddlive.bean.message.STClickLikeMsg;

public class STClickLikeReq {
    public STClickLikeMsg ClickLikeMsg;

    public STClickLikeReq(STClickLikeMsg clickLikeMsg) {
        ClickLikeMsg = clickLikeMsg;
    }
}
