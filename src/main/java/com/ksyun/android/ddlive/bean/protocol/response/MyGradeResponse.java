package com.ksyun.android.ddlive.bean.protocol.response;

/**
 * Answer of /homepage/queryrankinfo; the app reads none of its values, only whether the call succeeded.
 */
public class MyGradeResponse {
}
