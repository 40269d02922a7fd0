package com.ksyun.android.ddlive.bean.protocol.response;

/**
 * Answer of /room/sendcomment: the new diamond balance and charm value.
 */
public class SendCommentRsp {
    public int Diamond;
    public int CharmValue;

    public int getDiamond() {
        return Diamond;
    }

    public int getCharmValue() {
        return CharmValue;
    }
}
