/*
 * Declares no fields, so its instances carry no response data.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

public class STCheckAliapyRsp {
}
