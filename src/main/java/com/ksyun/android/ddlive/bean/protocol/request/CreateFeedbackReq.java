/*
 * Bundles a feedback submission: contact method, contact id, text content and picture info, all
 * strings set once by the constructor.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

public class CreateFeedbackReq {
    public String UserContact;
    public String UserContactId;
    public String Content;
    public String PicInfo;

    public CreateFeedbackReq(String userContact, String userContactId, String content, String picInfo) {
        UserContact = userContact;
        UserContactId = userContactId;
        Content = content;
        PicInfo = picInfo;
    }
}
