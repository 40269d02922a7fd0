/*
 * Collects an anchor's audit submission: name, QQ, phone, agent id, ID card number, several image
 * URLs, a captcha and a step number. The full constructor fills every field. The short one fills
 * only the first six and leaves the rest at their Java defaults. Every field has a getter and a
 * setter.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

import java.util.List;

public class STAnchorSubmitAuditReq {
    public String TureName;
    public String AnchorQQ;
    public String Phone;
    /**
     * AgentId is the only private field, so code outside the class reaches it only through
     * getAgentId and setAgentId.
     */
    private int AgentId;
    public String AnchorIDCard;
    public String IdCardReverseUrl;
    public String Url;
    public String IdCardWithHandUrl;
    public List<String> LifePhotoUrl;
    public String Captcha;
    public int Step;

    /**
     * The argument order differs from the field order: url comes before idCardReverseUrl, and
     * captcha comes before lifePhotoUrl. Swapping adjacent String arguments therefore still
     * compiles. The list is stored as given, so later changes the caller makes to it show up in
     * this request.
     */
    public STAnchorSubmitAuditReq(String trueName, String anchorQQ,
            String phone, int agentId, String anchorIDCard, String url,
            String idCardReverseUrl, String idCardWithHandUrl, String captcha,
            List<String> lifePhotoUrl, int step) {
        TureName = trueName;
        AnchorQQ = anchorQQ;
        Phone = phone;
        AgentId = agentId;
        AnchorIDCard = anchorIDCard;
        Url = url;
        IdCardReverseUrl = idCardReverseUrl;
        IdCardWithHandUrl = idCardWithHandUrl;
        LifePhotoUrl = lifePhotoUrl;
        Captcha = captcha;
        Step = step;
    }

    /**
     * Leaves IdCardReverseUrl, IdCardWithHandUrl, LifePhotoUrl and Captcha null and Step at 0. Set
     * them afterwards if the submission needs them.
     */
    public STAnchorSubmitAuditReq(String trueName, String anchorQQ,
            String phone, int agentId, String anchorIDCard, String url) {
        TureName = trueName;
        AnchorQQ = anchorQQ;
        Phone = phone;
        AgentId = agentId;
        AnchorIDCard = anchorIDCard;
        Url = url;
    }

    public int getAgentId() {
        return AgentId;
    }

    public String getAnchorIDCard() {
        return AnchorIDCard;
    }

    public String getAnchorQQ() {
        return AnchorQQ;
    }

    public String getCaptcha() {
        return Captcha;
    }

    public String getIdCardReverseUrl() {
        return IdCardReverseUrl;
    }

    public String getIdCardWithHandUrl() {
        return IdCardWithHandUrl;
    }

    public List<String> getLifePhotoUrl() {
        return LifePhotoUrl;
    }

    public String getPhone() {
        return Phone;
    }

    public int getStep() {
        return Step;
    }

    public String getTureName() {
        return TureName;
    }

    public String getUrl() {
        return Url;
    }

    public void setAgentId(int mAgentId) {
        AgentId = mAgentId;
    }

    public void setAnchorIDCard(String anchorIDCard) {
        AnchorIDCard = anchorIDCard;
    }

    public void setAnchorQQ(String anchorQQ) {
        AnchorQQ = anchorQQ;
    }

    public void setCaptcha(String captcha) {
        Captcha = captcha;
    }

    public void setIdCardReverseUrl(String idCardReverseUrl) {
        IdCardReverseUrl = idCardReverseUrl;
    }

    public void setIdCardWithHandUrl(String idCardWithHandUrl) {
        IdCardWithHandUrl = idCardWithHandUrl;
    }

    public void setLifePhotoUrl(List<String> lifePhotoUrl) {
        LifePhotoUrl = lifePhotoUrl;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public void setStep(int step) {
        Step = step;
    }

    public void setTureName(String trueName) {
        TureName = trueName;
    }

    public void setUrl(String url) {
        Url = url;
    }

}
