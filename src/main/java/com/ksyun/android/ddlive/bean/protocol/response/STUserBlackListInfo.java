package com.ksyun.android.ddlive.bean.protocol.response;

import com.ksyun.android.ddlive.bean.business.UserBlackListInfo;

/**
 * One entry of /account/queryrelationblacklist, with the same fields as the stored
 * UserBlackListInfo.
 */
public class STUserBlackListInfo {
    public long OpenId;
    public int BusinessId;
    public String NickName;
    public int Sex;
    public String Url;
    public String Detail;
    public int Level;
    public boolean IsOfficial;

    public UserBlackListInfo convertToUserBlackInfo() {
        return new UserBlackListInfo(OpenId, BusinessId, NickName, Sex, Url, Detail, Level, IsOfficial);
    }
}
