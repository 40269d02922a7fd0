/*
 * Registration request: phone, password, captcha, a Uuid and the client system type, each copied
 * unchanged. No value is validated or transformed here.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

public class UserRegisterReq {
    public String Phone;
    public String Password;
    public String Captcha;
    public String Uuid;
    public int ClientSysType;

    public UserRegisterReq(String phone, String password, String captcha, String uuid, int clientSysType) {
        Phone = phone;
        Password = password;
        Captcha = captcha;
        Uuid = uuid;
        ClientSysType = clientSysType;
    }
}
