package com.ksyun.android.ddlive.bean.business;

/**
 * 推送提醒设置。Entity of table "PUSH_MSG_CONFIG" (PushMsgConfigDao), keyed by the anchor's open
 * id. A stored row means the user turned off start-live reminders for that anchor.
 */
public class PushMsgConfig {
    private Long OpenId;
    private boolean IsRemind;

    public PushMsgConfig(Long openId, boolean isRemind) {
        OpenId = openId;
        IsRemind = isRemind;
    }

    public Long getOpenId() {
        return OpenId;
    }

    public void setOpenId(Long openId) {
        OpenId = openId;
    }

    public boolean getIsRemind() {
        return IsRemind;
    }

    public void setIsRemind(boolean isRemind) {
        IsRemind = isRemind;
    }
}
