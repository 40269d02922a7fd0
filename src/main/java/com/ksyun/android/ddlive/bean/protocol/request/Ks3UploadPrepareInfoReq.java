/*
 * Carries an int upload type for requesting upload preparation information.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

public class Ks3UploadPrepareInfoReq {
    public int UploadType;

    public Ks3UploadPrepareInfoReq(int uploadType) {
        UploadType = uploadType;
    }
}
