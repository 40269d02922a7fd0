/*
 * Request for a captcha sent to a phone number, carrying a business id and a type code.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

import com.ksyun.android.ddlive.bean.dao.UserInfoManager;

public class SendReCaptchaReq
{
    /**
     * The initializer calls UserInfoManager.getBusinessId(), but the constructor then always
     * overwrites BusinessId with its businessId argument.
     */
    public int BusinessId = UserInfoManager.getBusinessId();
    public String Phone;
    public int Type;

    public SendReCaptchaReq(String phone, int businessId, int type) {
        Phone = phone;
        BusinessId = businessId;
        Type = type;
    }

    public int getBusinessId() {
        return BusinessId;
    }

    public String getPhone() {
        return Phone;
    }

    public int getType() {
        return Type;
    }

    public void setBusinessId(int businessId) {
        BusinessId = businessId;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public void setType(int type) {
        Type = type;
    }

}
