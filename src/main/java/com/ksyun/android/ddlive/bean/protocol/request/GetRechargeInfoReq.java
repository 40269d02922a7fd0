package com.ksyun.android.ddlive.bean.protocol.request;

/**
 * Request with no values: the body is {}.
 */
public class GetRechargeInfoReq {
}
