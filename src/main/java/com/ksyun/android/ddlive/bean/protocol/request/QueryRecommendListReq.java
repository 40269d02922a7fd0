/*
 * Carries the paging window, type, platform and width of a recommend-list request; the constructor
 * copies each argument unchanged into its public field.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

public class QueryRecommendListReq {
    public int Start;
    public int Count;
    public int Type;
    public int Platform;
    public int Width;

    public QueryRecommendListReq(int start, int count, int type, int platform, int width) {
        Start = start;
        Count = count;
        Type = type;
        Platform = platform;
        Width = width;
    }
}
