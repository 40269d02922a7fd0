/*
 * Report request holding text content, an anchor id and two nicknames. The constructor sets all
 * four at once, and each can be changed later through its setter.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

public class CreateReportReq
{
    /**
     * All four fields have package access, so code outside this package reaches them only through
     * the getters and setters.
     */
    String Content;
    int AnchorId;
    String AnchorNickName;
    String ReportNickName;

    public CreateReportReq(String content, int anchorId, String anchorNickName, String reportNickName) {
        Content = content;
        AnchorId = anchorId;
        AnchorNickName = anchorNickName;
        ReportNickName = reportNickName;
    }

    public int getAnchorId() {
        return AnchorId;
    }

    public String getAnchorNickName() {
        return AnchorNickName;
    }

    public String getContent() {
        return Content;
    }

    public String getReportNickName() {
        return ReportNickName;
    }

    public void setAnchorId(int anchorId) {
        AnchorId = anchorId;
    }

    public void setAnchorNickName(String anchorNickName) {
        AnchorNickName = anchorNickName;
    }

    public void setContent(String content) {
        Content = content;
    }

    public void setReportNickName(String reportNickName) {
        ReportNickName = reportNickName;
    }

}
