/*
 * Search request made of a keyword plus a Start/Count window; the keyword is stored as given, null
 * included.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

public class STSearchUserListReq {
    public String Keyword;
    public int Start;
    public int Count;

    public STSearchUserListReq(String keyword, int start, int count) {
        Keyword = keyword;
        Start = start;
        Count = count;
    }
}
