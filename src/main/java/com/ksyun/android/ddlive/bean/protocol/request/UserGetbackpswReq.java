/*
 * Password reset request: phone, new password, captcha and client system type. The password text
 * is stored as given, with no hashing here.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

public class UserGetbackpswReq {
    public String Phone;
    public String NewPassword;
    public String Captcha;
    public int ClientSysType;

    public UserGetbackpswReq(String phone, String newPassword, String captcha, int clientSysType) {
        Phone = phone;
        NewPassword = newPassword;
        Captcha = captcha;
        ClientSysType = clientSysType;
    }
}
