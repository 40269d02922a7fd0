/*
 * Turns third-party login details into a signed login request. The constructor maps the channel
 * name to a numeric QuDaoId, copies the identity fields, stamps the current time in seconds and
 * maps gender to Sex. It calls calSign last, so the signature covers the final values. Sign is
 * computed only there, and the setters change fields without recomputing it.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

import com.ksyun.android.ddlive.apshare.login.ThirdPartyLoginInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.utils.AuthUtils;

public class ThirdPartyLoginReq
{
    public static final String WEICHAT    = "wechat";
    public static final String QQ         = "qq";
    public static final String SINAWEIBO  = "sinaweibo";

    /**
     * Read from UserInfoManager when the object is created, and included in the signature.
     */
    public int BusinessId = UserInfoManager.getBusinessId();
    /**
     * QQ3 SinaWeibo4
     */
    public int QuDaoId;
    public String Uuid;
    public String NickName;
    public String Url;
    public long CurTime;
    public String UnionId;
    public int Sex = 6; //1male, 2famale
    public int ClientSysType;
    public String Sign;

    public ThirdPartyLoginReq(ThirdPartyLoginInfo tpLoginInfo) {
        // Matching ignores case, so "WeChat" gives 2. A channel outside the three constants leaves
        // QuDaoId at 0.
        switch (tpLoginInfo.getChannel().toLowerCase())
        {
            case WEICHAT:
                QuDaoId = 2;
                break;
            case QQ:
                QuDaoId = 3;
                break;
            case SINAWEIBO:
                QuDaoId = 4;
                break;
        }
        Uuid = tpLoginInfo.getUuid();
        NickName = tpLoginInfo.getNickName();
        Url = tpLoginInfo.getUrl();
        // Seconds, not milliseconds: 12,345 ms becomes 12 after integer division.
        CurTime = System.currentTimeMillis() / 1000;
        UnionId = tpLoginInfo.getUnionId();
        // Any gender other than MALE, including none, yields 2, so the default 6 never survives
        // construction.
        if (tpLoginInfo.getGender() == ThirdPartyLoginInfo.Gender.MALE)
            Sex = 1;
        else
            Sex = 2;

        ClientSysType = 2;

        calSign();
    }

    /**
     * Joins QuDaoId, BusinessId, Uuid, NickName, Url, Sex, CurTime and UnionId with commas, in
     * that order. It passes the text and the key to AuthUtils.HmacSHA1Encrypt, then encodes the
     * result with AuthUtils.base64. A null string field is appended as "null". Any exception is
     * printed and Sign stays null.
     */
    private void calSign() {
        try
        {
            StringBuffer sb = new StringBuffer();
            sb.append(QuDaoId).append(",").append(BusinessId).append(",")
                    .append(Uuid).append(",").append(NickName).append(",")
                    .append(Url).append(",").append(Sex).append(",")
                    .append(CurTime).append(",").append(UnionId);

            String key = "YOUR_SIGN_KEY";
            Sign = AuthUtils.base64(AuthUtils.HmacSHA1Encrypt(key,
                    sb.toString()));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public int getBusinessId() {
        return BusinessId;
    }

    public int getClientSysType() {
        return ClientSysType;
    }

    public long getCurTime() {
        return CurTime;
    }

    public String getNickName() {
        return NickName;
    }

    public int getQuDaoId() {
        return QuDaoId;
    }

    public int getSex() {
        return Sex;
    }

    public String getSign() {
        return Sign;
    }

    public String getUnionId() {
        return UnionId;
    }

    public String getUrl() {
        return Url;
    }

    public String getUuid() {
        return Uuid;
    }

    public void setBusinessId(int businessId) {
        BusinessId = businessId;
    }

    public void setClientSysType(int clientSysType) {
        ClientSysType = clientSysType;
    }

    public void setCurTime(long curTime) {
        CurTime = curTime;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public void setQuDaoId(int quDaoId) {
        QuDaoId = quDaoId;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public void setSign(String sign) {
        Sign = sign;
    }

    public void setUnionId(String unionId) {
        UnionId = unionId;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public void setUuid(String uuid) {
        Uuid = uuid;
    }

}
