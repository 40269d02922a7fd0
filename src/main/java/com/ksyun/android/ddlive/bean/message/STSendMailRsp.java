package com.ksyun.android.ddlive.bean.message;

/**
 * 发送私信的应答，调用方只看应答头
 */
public class STSendMailRsp {
}
