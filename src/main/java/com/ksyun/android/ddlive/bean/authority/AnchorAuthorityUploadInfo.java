/*
 * Mutable holder for the application form. Each field has one getter and one setter that store or
 * return the value unchanged, with no checks. A partly filled object is therefore valid between
 * form steps, and unset strings and the list stay null.
 */
package com.ksyun.android.ddlive.bean.authority;

import java.util.List;

/**
 * 主播认证资料: what the anchor application collects step by step (name, phone, agent, ID card
 * number and photos, captcha, life photos) before /account/anchorsubmitaudit; Step is the form step
 * being submitted.
 */
public class AnchorAuthorityUploadInfo {

    /**
     * Spelled TureName; getter and setter keep that spelling.
     */
    private String TureName;
    private String Phone;
    /**
     * An int, so it reads 0 when never set.
     */
    private int AgentId;
    private String AnchorIDCard;
    private String Url;
    private String IdCardReverseUrl;
    private String IdCardWithHandUrl;
    private String Captcha;
    /**
     * The list reference itself is stored and returned, so a caller who changes the list after
     * setLifePhotoUrl or getLifePhotoUrl changes this object's list too.
     */
    private List<String> LifePhotoUrl;
    /**
     * An int like AgentId, so it reads 0 until setStep is called.
     */
    private int Step;

    public String getTureName() {
        return TureName;
    }

    public void setTureName(String tureName) {
        TureName = tureName;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public int getAgentId() {
        return AgentId;
    }

    public void setAgentId(int agentId) {
        AgentId = agentId;
    }

    public String getAnchorIDCard() {
        return AnchorIDCard;
    }

    public void setAnchorIDCard(String anchorIDCard) {
        AnchorIDCard = anchorIDCard;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getIdCardReverseUrl() {
        return IdCardReverseUrl;
    }

    public void setIdCardReverseUrl(String idCardReverseUrl) {
        IdCardReverseUrl = idCardReverseUrl;
    }

    public String getIdCardWithHandUrl() {
        return IdCardWithHandUrl;
    }

    public void setIdCardWithHandUrl(String idCardWithHandUrl) {
        IdCardWithHandUrl = idCardWithHandUrl;
    }

    public String getCaptcha() {
        return Captcha;
    }

    public void setCaptcha(String captcha) {
        Captcha = captcha;
    }

    public List<String> getLifePhotoUrl() {
        return LifePhotoUrl;
    }

    public void setLifePhotoUrl(List<String> lifePhotoUrl) {
        LifePhotoUrl = lifePhotoUrl;
    }

    public int getStep() {
        return Step;
    }

    public void setStep(int step) {
        Step = step;
    }
}
