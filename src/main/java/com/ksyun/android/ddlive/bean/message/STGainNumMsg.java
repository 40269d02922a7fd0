package com.ksyun.android.ddlive.bean.message;

/**
 * 收益数目消息，接收方不读取其中的字段
 */
public class STGainNumMsg {
}
