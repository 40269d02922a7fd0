/*
 * Maps account, audit, upload, ranking and consumption operations to fixed server paths. Each
 * asynchronous method wraps its arguments in a request bean, or sends none, and passes path, bean
 * and ResultCallback to the inherited exeRequest or exeRequestWithCookie, so the reply arrives
 * later through the callback and no state is kept here. Login, registration, password recovery and
 * captcha use exeRequest, and the other asynchronous methods use exeRequestWithCookie. getKs3Auth
 * is the one synchronous call: it posts through HttpRequestUtil with its own headers and blocks
 * the caller until a reply arrives. Five setters share /account/setuserattr and differ only in
 * which SetUserAttrReq constructor builds the body.
 */
package com.ksyun.android.ddlive.api.request;

import com.android.volley.toolbox.JsonRequest;
import com.ksyun.android.ddlive.bean.authority.AnchorAuthorityUploadInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.request.GetImTokenReq;
import com.ksyun.android.ddlive.bean.protocol.request.Ks3UploadPrepareInfoReq;
import com.ksyun.android.ddlive.bean.protocol.request.QueryCookieStatReq;
import com.ksyun.android.ddlive.bean.protocol.request.QueryUserAttrReq;
import com.ksyun.android.ddlive.bean.protocol.request.ReportUserStateReq;
import com.ksyun.android.ddlive.bean.protocol.request.STAnchorSubmitAuditReq;
import com.ksyun.android.ddlive.bean.protocol.request.STQueryConsumeListReq;
import com.ksyun.android.ddlive.bean.protocol.request.STSetUserShopUrlReq;
import com.ksyun.android.ddlive.bean.protocol.request.SendReCaptchaReq;
import com.ksyun.android.ddlive.bean.protocol.request.SetUserAttrReq;
import com.ksyun.android.ddlive.bean.protocol.request.SetUserCoverPicReq;
import com.ksyun.android.ddlive.bean.protocol.request.UserGetbackpswReq;
import com.ksyun.android.ddlive.bean.protocol.request.UserLoginReq;
import com.ksyun.android.ddlive.bean.protocol.request.UserRegisterReq;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.Ks3AuthResponse;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.net.request.HttpRequestUtil;
import com.ksyun.android.ddlive.utils.StatisticUtil;
import com.ksyun.ks3.services.AuthResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountApi extends BaseModelApi {


    /**
     * Unlike the other methods here, this one returns the JsonRequest built by
     * exeRequestWithCookie, so the caller can keep hold of the request.
     */
    public static JsonRequest<JSONObject> reportUserState(ReportUserStateReq req, ResultCallback callback) {
        String url = "/userstate/reportuserstate";
        return exeRequestWithCookie(url, req, callback);
    }

    /**
     * 同步获取金山云存储的鉴权
     */
    public static AuthResult getKs3Auth(String httpMethod, String contentType, String date, String contentMd5,
                                        String resource, String headers) {
        // The six signing inputs go into one JSON body under fixed keys; if a put throws, the
        // stack trace is printed and the request still goes out with whatever keys were already
        // added.
        JSONObject data = new JSONObject();
        try {
            data.put("HttpMethod", httpMethod);
            data.put("ContentType", contentType);
            data.put("Date", date);
            data.put("ContentMd5", contentMd5);
            data.put("Resource", resource);
            data.put("Headers", headers);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // One latch count and a single-slot array let the anonymous callback hand its result back,
        // because locals captured by the inner class must be effectively final.
        final CountDownLatch latch = new CountDownLatch(1);
        final AuthResult[] authResult = {null};
        String url = "/universal/getauthinfo";
        // These headers are built here rather than by the BaseModelApi helpers: the cookie from
        // UserInfoManager goes under UserKey, alongside gzip acceptance and the statistics header.
        Map<String, String> heads = new HashMap<>();
        heads.put("UserKey", UserInfoManager.getCookie());
        heads.put("Accept-Encoding", "gzip,deflate");
        heads.put("Statistics", StatisticUtil.getHeader());
        HttpRequestUtil.postJson(url, data.toString(), heads, new ResultCallback() {
            @Override
            public void onFailure(HttpResult result) {
                LogUtil.e("UserApi", "Get ks3 token failure , code = " + result.statusCode + ",message = " + result
                        .getBody());
                latch.countDown();
            }

            @Override
            public void onSuccess(JSONObject object) {
                BaseResponse baseResponse = ResponseParser.parseResponse(object, Ks3AuthResponse.class);
                // The slot is filled only on a successful parse; on failure or a non-success
                // response it stays null, but the latch is released either way so the caller never
                // waits on an unanswered branch.
                if (baseResponse.isSuccess()) {
                    Ks3AuthResponse ks3AuthResponse = (Ks3AuthResponse) baseResponse.getRspObject();
                    authResult[0] = new AuthResult(ks3AuthResponse.getSignagture(), ks3AuthResponse.getDate());
                }
                latch.countDown();
            }
        });
        try {
            // Blocks the calling thread with no timeout until one callback counts down, so the
            // callbacks must be delivered on a different thread from the one calling this method.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            LogUtil.e("UserApi", "doSyncGetKs3TokenAction count down latch error");
        }
        // Null when the request failed, the server reported failure, or the wait was interrupted;
        // otherwise it holds the signature and date from the server.
        return authResult[0];
    }

    /**
     * 主播提交审核
     */
    public static void submitAnchorAudit(AnchorAuthorityUploadInfo info, ResultCallback listener) {
        String url = "/account/anchorsubmitaudit";
        // Builds the audit request from the upload info, passing an empty string as the second
        // constructor argument; anchorSubmitAudit posts to the same path with a different bean
        // constructor.
        exeRequestWithCookie(url, new STAnchorSubmitAuditReq(info.getTureName(), "", info.getPhone(), info
                .getAgentId(), info.getAnchorIDCard(), info.getUrl(), info.getIdCardReverseUrl(), info
                .getIdCardWithHandUrl(), info.getCaptcha(), info.getLifePhotoUrl(), info.getStep()), listener);
    }

    /**
     * 获取上传ks3的信息
     */
    public static void queryUploadInfo(Ks3UploadPrepareInfoReq req, ResultCallback callback) {
        String url = "/universal/queryuploadinfo";
        exeRequestWithCookie(url, req, callback);
    }

    /**
     * 登出
     */
    public static void logout(ResultCallback callback) {
        String url = "/account/userlogout";
        // This overload sends no request bean, only the path and callback, as do the query methods
        // further down.
        exeRequestWithCookie(url, callback);
    }


    /**
     * 获取验证码
     */
    public static void sendCaptcha(String phone, int businessType, int type1, ResultCallback callback) {
        String url = "/account/sendrecaptcha";
        // Sent through exeRequest, because a captcha is requested before the user has logged in.
        exeRequest(url, new SendReCaptchaReq(phone, businessType, type1), callback);
    }

    /**
     * 设置用户属性
     *
     * @param attrname             属性名称
     * @param attrvalue            属性值
     * @param accountSettingStatus 账号设置状态
     */
    public static void setUserAttrFull(String attrname, int attrvalue, int accountSettingStatus, String signature,
                                       String name, String shopUrl, String cardBindStatus, int isGetNewOrder,
                                       ResultCallback callback) {
        String url = "/account/setuserattr";
        // The widest of the five setuserattr variants; each argument goes straight into the
        // SetUserAttrReq constructor in the same order.
        exeRequestWithCookie(url, new SetUserAttrReq(attrname, attrvalue, accountSettingStatus, signature, name,
                shopUrl, cardBindStatus, isGetNewOrder), callback);
    }

    /**
     * 修改/找回密码
     *
     * @param newPswd 新密码
     */
    public static void findPassword(String phone, int channelType, String newPswd, ResultCallback callback) {
        String url = "/account/findpassword";
        // channelType is sent as a string, and the constant 2 is passed as the last constructor
        // argument, as in userRegister and userLogin.
        exeRequest(url, new UserGetbackpswReq(phone, newPswd, String.valueOf(channelType), 2), callback);
    }

    /**
     * 注册用户
     *
     * @param phone    注册者的手机号
     * @param password 登录密码
     * @param captcha  手机验证码
     */
    public static void userRegister(String phone, int channelType, String password, String captcha, ResultCallback
            callback) {
        String url = "/account/userregister";
        // Same shape as findPassword: channelType becomes a string and the constant 2 is appended
        // after the captcha.
        exeRequest(url, new UserRegisterReq(phone, password, String.valueOf(channelType), captcha, 2), callback);
    }


    /**
     * 查询cookie状态
     *
     * @param cookie 用户登录产生的Cookie
     */
    public static void queryCookieStat(String cookie, ResultCallback callback) {
        String url = "/account/querycookiestat";
        // The cookie to check travels in the body while the request itself also goes through
        // exeRequestWithCookie.
        exeRequestWithCookie(url, new QueryCookieStatReq(cookie), callback);
    }


    /**
     * 修改用户信息，根据属性名称
     *
     * @param attrValue 属性值
     * @param attrType  属性类型
     * @param attrName  属性名称
     */
    public static void setUserAttrByName(String attrName, String attrValue, int attrType, ResultCallback
            callback) {
        String url = "/account/setuserattr";
        // The argument order (String, String, int) is what separates this overload from
        // setUserAttrTriple's (String, int, String); swapping types at a call site picks the other
        // constructor.
        exeRequestWithCookie(url, new SetUserAttrReq(attrName, attrValue, attrType), callback);
    }


    /**
     * 用户登录
     *
     * @param phone    登录手机号
     * @param password 登录密码
     */
    public static void userLogin(String phone, String password, ResultCallback callback) {
        String url = "/account/userlogin";
        // No channel type here; only phone, password and the constant 2 go into the login bean.
        exeRequest(url, new UserLoginReq(phone, password, 2), callback);
    }

    /**
     * 主播提交审核
     *
     * @param listener 成功和失败的回调
     */
    public static void anchorSubmitAudit(String name, String idCard, String
            phone, int step, String verifyId, String bestImg, ResultCallback listener) {
        String url = "/account/anchorsubmitaudit";
        // Sends the verification id and best image rather than the ID card photo URLs used by
        // submitAnchorAudit.
        exeRequestWithCookie(url, new STAnchorSubmitAuditReq(name, idCard, phone, step, verifyId, bestImg), listener);

    }

    /**
     * 查询用户属性
     *
     * @param userId        要查询的用户ID
     * @param attrTypeIdArr 要查询的属性类型
     */
    public static void queryUserAttr(List<Integer> userId, List<Integer> attrTypeIdArr, ResultCallback callback) {
        String url = "/account/queryuserattr";
        // Both lists are passed unchanged, so one call can query several users and several
        // attribute types at once.
        exeRequestWithCookie(url, new QueryUserAttrReq(userId, attrTypeIdArr), callback);
    }


    /**
     * 设置用户相关属性
     */
    public static void setUserAttrFlag(boolean attrvalue, int accoundSettingStatus, ResultCallback callback) {
        String url = "/account/setuserattr";
        // A boolean attribute value plus the account setting status selects the two-argument
        // SetUserAttrReq constructor.
        exeRequestWithCookie(url, new SetUserAttrReq(attrvalue, accoundSettingStatus), callback);

    }

    /**
     * 获取用户im聊天token
     */
    public static void getImToken(ResultCallback callback) {
        String url = "/message/getimtoken";
        // GetImTokenReq is built with no arguments; its contents come entirely from that bean.
        exeRequestWithCookie(url, new GetImTokenReq(), callback);

    }


    /**
     * @param attrValue 属性值
     * @param attrType  属性类型
     * @param attrName  属性名称
     */
    public static void setUserAttrTriple(String attrName, int attrType, String attrValue, ResultCallback
            callback) {
        String url = "/account/setuserattr";
        // Takes attrName, attrType, attrValue in that order, unlike setUserAttrByName.
        exeRequestWithCookie(url, new SetUserAttrReq(attrName, attrType, attrValue), callback);
    }

    /**
     * 设置用户属性
     */
    public static void setUserAttrSingle(String attrValue, ResultCallback callback) {
        String url = "/account/setuserattr";
        // Only the value is passed; the single-argument SetUserAttrReq constructor decides the
        // rest.
        exeRequestWithCookie(url, new SetUserAttrReq(attrValue), callback);
    }

    /**
     * 设置用户店铺地址
     *
     * @param shopUrl 店铺的url
     */
    public static void setUserShopUrl(String shopUrl, ResultCallback callback) {
        String url = "/account/setusershopurl";
        // Posts to its own path, not to setuserattr, even though setUserAttrFull can also carry a
        // shop URL.
        exeRequestWithCookie(url, new STSetUserShopUrlReq(shopUrl), callback);
    }

    /**
     * 查询排行榜
     */
    public static void queryRankInfo(ResultCallback callback) {
        String uri = "/homepage/queryrankinfo";
        // A bodiless request to the homepage service, sent through exeRequestWithCookie.
        exeRequestWithCookie(uri, callback);
    }


    /**
     * 查询主播审核状态
     */
    public static void queryAnchorAuditStat(ResultCallback callback) {
        String uri = "/account/anchorqueryauditstat";
        exeRequestWithCookie(uri, callback);
    }

    /**
     * 查询店铺地址列表
     */
    public static void queryShopUrlList(ResultCallback callback) {
        String uri = "/account/queryshopurllist";
        exeRequestWithCookie(uri, callback);
    }

    /**
     * 查询头像审核状态
     */
    public static void queryIconReviewStat(ResultCallback callback) {
        String uri = "/account/queryiconreviewstat";
        exeRequestWithCookie(uri, callback);
    }

    /**
     * 查询用户邀请码信息
     */
    public static void getInviteCodeInfo(ResultCallback callback) {
        String uri = "/recommenderandagent/getinvitecodeinfo";
        exeRequestWithCookie(uri, callback);
    }

    /**
     * 查询代理商信息
     */
    public static void queryUserAgent(ResultCallback callback) {
        String uri = "/recommenderandagent/queryuseragent";
        exeRequestWithCookie(uri, callback);
    }


    /**
     * 查询消费明细
     */
    public void queryConsumeList(int startBillID, int reqCount, ResultCallback callback) {
        // Instance method, unlike most above, so callers need an AccountApi object; startBillID
        // and reqCount page through the bill list.
        String uri = "/gift/queryconsumelist";
        exeRequestWithCookie(uri, new STQueryConsumeListReq(startBillID, reqCount), callback);
    }


    /**
     * 设置用户封面图片
     *
     * @param coverPicUrl  封面的url
     * @param coverPicFlag 封面开关标记
     */
    public void setUserCoverPic(String coverPicUrl, int coverPicFlag, ResultCallback callback) {
        String uri = "/account/setusercoverpic";
        // Also an instance method; the URL and flag go together in one bean.
        exeRequestWithCookie(uri, new SetUserCoverPicReq(coverPicUrl, coverPicFlag), callback);
    }


    /**
     * 获取我的struct id列表
     */
    public void getMyStructIds(ResultCallback callback) {
        // Instance method that sends only the path.
        String uri = "/account/getmystructids";
        exeRequestWithCookie(uri, callback);
    }


    /**
     * 获取我的封面图片
     */
    public void getMyCoverPic(ResultCallback callback) {
        String uri = "/account/getmycoverpic";
        exeRequestWithCookie(uri, callback);
    }

}
