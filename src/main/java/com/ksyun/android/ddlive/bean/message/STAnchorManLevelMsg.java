/*
 * Holds an anchor level as a public int field, also readable through getLevel.
 */
package com.ksyun.android.ddlive.bean.message;

/**
 * 主播等级消息
 */
public class STAnchorManLevelMsg {

    public int Level;//主播等级

    public int getLevel() {
        return Level;
    }
}
