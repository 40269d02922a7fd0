/*
 * Wraps the follow, blacklist, comment-ban and ranking endpoints: every method builds one request
 * bean from its arguments and passes it with an endpoint path and the caller's callback to the
 * inherited exeRequestWithCookie. The class holds no fields of its own, and any ordering such as
 * checking isRelated before createRelation is left to the caller.
 */
package com.ksyun.android.ddlive.api.request;

import com.ksyun.android.ddlive.bean.protocol.request.IsRelatedReq;
import com.ksyun.android.ddlive.bean.protocol.request.QueryRelationListRsq;
import com.ksyun.android.ddlive.bean.protocol.request.STForbidCommentReq;
import com.ksyun.android.ddlive.bean.protocol.request.STOperaRelationBlackListReq;
import com.ksyun.android.ddlive.bean.protocol.request.STQueryContributionListReq;
import com.ksyun.android.ddlive.bean.protocol.request.STQueryRelationBlackListReq;
import com.ksyun.android.ddlive.bean.protocol.request.STQueryUserBlackListRelationReq;
import com.ksyun.android.ddlive.f.callback.ResultCallback;

public class RelationApi extends BaseModelApi{

    //查询关系用户列表
    public void queryRelationUserList(int userId, int type, int start, int count, ResultCallback resultCallback) {
        // start and count go into the request as given, so paging values are computed by the
        // caller.
        QueryRelationListRsq req = new QueryRelationListRsq(userId, type, start, count);
        exeRequestWithCookie("/relation/queryrelationuserlist", req, resultCallback);
    }

    //查询是否关注指定用户
    public void isRelated(int userId, int targetUserId, ResultCallback resultCallback) {
        IsRelatedReq req = new IsRelatedReq(userId, targetUserId);
        exeRequestWithCookie("/relation/isrelated", req, resultCallback);
    }

    //禁言
    public void forbidComment(int userId, int targetUserId, String text, boolean forbid, ResultCallback resultCallback) {
        // Both true and false forbid values go to the same endpoint and bean; the text is sent
        // along with either.
        STForbidCommentReq req = new STForbidCommentReq(userId, targetUserId, text, forbid);
        exeRequestWithCookie("/room/forbidcomment", req, resultCallback);
    }

    //查询榜单
    public void queryContributionList(int roomId, int type, int start, int count, ResultCallback resultCallback) {
        // Keyed by room id rather than user id, unlike the other queries here, and sent to a
        // gift-path endpoint.
        STQueryContributionListReq req = new STQueryContributionListReq(roomId, type, start, count);
        exeRequestWithCookie("/gift/querycontributionlist", req, resultCallback);
    }

    //关注
    public void createRelation(int userId, int targetUserId, ResultCallback resultCallback) {
        // isRelated, createRelation and deleteRelation all send the same IsRelatedReq pair of ids;
        // only the endpoint path tells the server which action to take.
        IsRelatedReq req = new IsRelatedReq(userId, targetUserId);
        exeRequestWithCookie("/relation/createrelation", req, resultCallback);
    }

    //操作关系黑名单
    public void operaRelationBlackList(int userId, int targetUserId, int operType, int relationType, ResultCallback resultCallback) {
        // operType and relationType are forwarded unchecked as raw ints.
        STOperaRelationBlackListReq req = new STOperaRelationBlackListReq(userId, targetUserId, operType, relationType);
        exeRequestWithCookie("/account/operrelationblacklist", req, resultCallback);
    }

    //取关
    public void deleteRelation(int userId, int targetUserId, ResultCallback resultCallback) {
        IsRelatedReq req = new IsRelatedReq(userId, targetUserId);
        exeRequestWithCookie("/relation/deleterelation", req, resultCallback);
    }

    //查询黑名单列表
    public void queryRelationBlackList(int userId, int type, ResultCallback resultCallback) {
        STQueryRelationBlackListReq req = new STQueryRelationBlackListReq(userId, type);
        exeRequestWithCookie("/account/queryrelationblacklist", req, resultCallback);
    }

    //查询某个用户是否在用户黑名单
    public void queryUserBlackListRelation(int userId, int targetUserId, ResultCallback resultCallback) {
        STQueryUserBlackListRelationReq req = new STQueryUserBlackListRelationReq(userId, targetUserId);
        exeRequestWithCookie("/account/queryuserblacklistrelation", req, resultCallback);
    }
}
