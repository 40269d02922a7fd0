/*
 * Wraps a server reply in three parts: the decoded body of type T, a header with a numeric status
 * and an optional message, and the raw JSON text. isSuccess and getErrNo read only the header.
 * failMsg turns the header into user-facing text, preferring the server's own message and
 * otherwise mapping known codes to fixed Chinese strings. Every header read first checks for null,
 * so a response without a header is not successful, reports code 0 and has an empty failure
 * message.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import android.text.TextUtils;

public class BaseResponse<T> {
    /**
     * 响应体对象
     */
    T rspObject;
    /**
     * 响应头部对象
     */
    RspHeader RspHeader;
    /**
     * 响应Json
     */
    String RspJson;

    /**
     * The field has the same name as its type, and inside methods the field name wins, so
     * RspHeader.ErrNo reads this instance's header. A non-empty ErrMsg takes priority over every
     * code. Otherwise ErrNo selects a fixed text, and any unlisted code, for example 1234, gives
     * the generic text ending in 1234.
     */
    public String failMsg() {
        String msg = "";
        if (RspHeader != null) {
            if (!TextUtils.isEmpty(RspHeader.getErrMsg())) {
                msg = RspHeader.getErrMsg();
            } else {
                if (RspHeader.ErrNo == 501) {
                    msg = "未实现";
                } else if (RspHeader.ErrNo == 1000) {
                    msg = "检查content失败";
                } else if (RspHeader.ErrNo == 1010) {
                    msg = "校验cookie失败";
                } else if (RspHeader.ErrNo == 1020) {
                    msg = "系统内部错误";
                } else if (RspHeader.ErrNo == 1030) {
                    msg = "该手机号未注册";
                } else if (RspHeader.ErrNo == 1040) {
                    msg = "登录密码错误";
                } else if (RspHeader.ErrNo == 1050) {
                    msg = "查询DB失败";
                } else if (RspHeader.ErrNo == 1060) {
                    msg = "该手机号已注册";
                } else if (RspHeader.ErrNo == 1070) {
                    msg = "生成cookie失败";
                } else if (RspHeader.ErrNo == 1180) {
                    msg = "用户无登陆权限";
                } else if (RspHeader.ErrNo == 1190) {
                    msg = "操作失败,您的账号因违规操作而被封禁。";
                } else if (RspHeader.ErrNo == 1150) {
                    msg = "验证码不正确";
                } else if (RspHeader.ErrNo == 1160) {
                    msg = "验证码已过期";
                } else if (RspHeader.ErrNo == 1220) {
                    msg = "验证码错误";
                } else {
                    msg = "服务端错误，错误码：" + String.valueOf(RspHeader.ErrNo);
                }
            }
        }
        return msg;
    }

    public int getErrNo() {
        if (RspHeader != null) {
            return RspHeader.ErrNo;
        } else {
            // Zero stands for a missing header, and it can never match the success code 200.
            return 0;
        }
    }

    public RspHeader getRspHeader() {
        return RspHeader;
    }

    public String getRspJson() {
        return RspJson;
    }

    public T getRspObject() {
        return rspObject;
    }

    public boolean isSuccess() {
        // Only status 200 counts as success, and a missing header gives false rather than
        // throwing.
        return RspHeader != null && RspHeader.ErrNo == 200;
    }

    public void setRspHeader(RspHeader rspHeader) {
        RspHeader = rspHeader;
    }

    public void setRspJson(String rspJson) {
        RspJson = rspJson;
    }

    public void setRspObject(T rspObject) {
        this.rspObject = rspObject;
    }

    public static class RspHeader {
        /**
         * 错误码<br/>
         * 200 Success <br/>
         * 501 未实现 <br/>
         */
        public int ErrNo;
        public String ErrMsg;

        public String getErrMsg() {
            return ErrMsg;
        }

        public int getErrNo() {
            return ErrNo;
        }

        public void setErrMsg(String errMsg) {
            ErrMsg = errMsg;
        }

        public void setErrNo(int errNo) {
            ErrNo = errNo;
        }
    }
}
