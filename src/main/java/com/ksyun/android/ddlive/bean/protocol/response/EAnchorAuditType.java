/*
 * Holds an audit result as an integer type plus a reason text.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import android.text.TextUtils;

public class EAnchorAuditType {
    public int Type;
    public String Reason;

    public String getReason() {
        // Null and empty reasons both come back as an empty string, so callers never receive null.
        if (TextUtils.isEmpty(Reason)) {
            return "";
        }
        return Reason;
    }

    public int getType() {
        return Type;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public void setType(int type) {
        Type = type;
    }

}
