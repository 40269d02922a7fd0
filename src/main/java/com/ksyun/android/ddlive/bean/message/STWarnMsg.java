/*
 * Holds a warning text in a public field, also returned by getText.
 */
package com.ksyun.android.ddlive.bean.message;

/**
 * 警告消息
 */
public class STWarnMsg {

    public String Text;//警告内容

    public String getText() {
        return Text;
    }
}
