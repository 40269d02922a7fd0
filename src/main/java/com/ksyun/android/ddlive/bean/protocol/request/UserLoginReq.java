/*
 * Login request of phone, password and client system type; the password is kept as the plain
 * string passed in.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

public class UserLoginReq {
    public String Phone;
    public String Password;
    public int ClientSysType;

    public UserLoginReq(String phone, String password, int clientSysType) {
        Phone = phone;
        Password = password;
        ClientSysType = clientSysType;
    }
}
