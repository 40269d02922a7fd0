/*
 * Drives a user-profile screen: it loads the profile, queries and changes the follow state, and
 * queries and changes the blacklist state. It reports each outcome to the user-info view through
 * state setters and toasts. loadHomePageInfo caches the profile in homePageInfo, and
 * updateBlacklist needs that cache for the target openId and for the entry it stores in
 * BlackListCache. After a follow, unfollow or blacklist change succeeds, the presenter asks the
 * view to reload the profile, so the shown data is fetched from the server again.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Context;
import android.util.Log;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.HomeMessageApi;
import com.ksyun.android.ddlive.api.request.RelationApi;
import com.ksyun.android.ddlive.api.request.ResponseParser;
import com.ksyun.android.ddlive.bean.business.UserBlackListInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.HomePageInfoResponse;
import com.ksyun.android.ddlive.bean.protocol.response.IsRelatedResponse;
import com.ksyun.android.ddlive.bean.protocol.response.QueryUserBlackListRelationRsp;
import com.ksyun.android.ddlive.cache.helper.BlackListCache;
import com.ksyun.android.ddlive.cache.helper.PushMsgConfigCache;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.ui.mainpage.contract.UserInfoContract;

import org.json.JSONObject;

public class UserRelationPresenter {
    private HomeMessageApi requestManager;
    private UserInfoContract.UserInfoView view;
    private Context context;
    private HomePageInfoResponse homePageInfo;
    /**
     * Created in the constructor, unlike requestManager, which the caller passes in.
     */
    private RelationApi relationManager;

    public UserRelationPresenter(HomeMessageApi requestManager, UserInfoContract.UserInfoView view, Context context){
        this.requestManager = requestManager;
        this.view = view;
        this.context = context;
        relationManager = new RelationApi();
    }

    /**
     * Both toggles hand the decision to the view and send no request themselves.
     */
    public void toggleFollow(){
        view.toggleFollow();
    }

    public void toggleBlack(){
        view.toggleBlack();
    }

    public void loadHomePageInfo(int openId){
        requestManager.queryHomepageInfo(openId, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                BaseResponse<HomePageInfoResponse> resp = ResponseParser.parseResponse(jsonObject, HomePageInfoResponse.class);
                if(resp.isSuccess()){
                    view.showHomePageInfo(resp.getRspObject());
                    // Assigned only on success and after the view is updated, so updateBlacklist
                    // returns early until a profile load has succeeded.
                    homePageInfo = resp.getRspObject();
                }
            }

            @Override
            public void onFailure(HttpResult httpResult) {

            }
        });
    }

    public void followUser(int userId){
        // There are three outcomes. A successful reply with a true result marks the user followed,
        // shows a toast and reloads the profile. A successful reply with a false result does
        // nothing, and an unsuccessful reply shows the follow-failure text.
        relationManager.createRelation(1, userId, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                BaseResponse<IsRelatedResponse> resp= ResponseParser.parseResponse(jsonObject, IsRelatedResponse.class);
                if(resp.isSuccess()){
                    if(resp.getRspObject().isResult()){
                        view.setFollowState(true);
                        view.showToast("关注成功");
                        view.loadHomePageInfo();
                    }
                }else{
                    view.showToast(context.getString(R.string.follow_fail_text));
                }
            }

            @Override
            public void onFailure(HttpResult httpResult) {
                // A status code of -1 shows the no-network text; any other failure code shows the
                // follow-failure text.
                if(httpResult.getStatusCode() == -1) {
                    view.showToast(context.getString(R.string.app_not_have_network));
                }else{
                    view.showToast(context.getString(R.string.follow_fail_text));
                }
            }
        });
    }

    public void cancelFollowUser(final int userId){
        relationManager.deleteRelation(1, userId, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                BaseResponse<IsRelatedResponse> resp= ResponseParser.parseResponse(jsonObject, IsRelatedResponse.class);
                if(resp.isSuccess()){
                    if(resp.getRspObject().isResult()){
                        view.setFollowState(false);
                        view.showToast(context.getString(R.string.cancel_follow_success_text));
                        view.loadHomePageInfo();
                    }
                    // Enabled on every successful reply, even if the result flag is false; an
                    // unsuccessful reply shows the cancel-failure text instead.
                    PushMsgConfigCache.enableRemind(userId);
                }
                else {
                    view.showToast(context.getString(R.string.cancel_follow_fail_text));
                }
            }

            @Override
            public void onFailure(HttpResult httpResult) {
                if(httpResult.getStatusCode() == -1) {
                    view.showToast(context.getString(R.string.app_not_have_network));
                }else{
                    view.showToast(context.getString(R.string.cancel_follow_fail_text));
                }
            }
        });
    }

    public void queryFollowStatus(final int userId){
        // Only a successful reply updates the follow state, and it uses the result flag directly;
        // failures leave the shown state unchanged.
        relationManager.isRelated(1, userId, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                BaseResponse<IsRelatedResponse> resp= ResponseParser.parseResponse(jsonObject, IsRelatedResponse.class);
                if(resp.isSuccess()){
                    view.setFollowState(resp.getRspObject().isResult());
                }
            }

            @Override
            public void onFailure(HttpResult httpResult) {

            }
        });
    }

    public void queryBlackListStatus(final int userId){
        // Sends the business id from UserInfoManager together with the target user's id.
        relationManager.queryUserBlackListRelation(UserInfoManager.getBusinessId(), userId, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                BaseResponse<QueryUserBlackListRelationRsp> resp = ResponseParser.parseResponse(jsonObject, QueryUserBlackListRelationRsp.class);
                if(resp.isSuccess() && resp.getRspObject() != null){
                    // Only a BlackListStat equal to 2 counts as blacklisted, and any other value
                    // sets the state to false. A null response object or an unsuccessful reply
                    // changes nothing.
                    if(resp.getRspObject().BlackListStat == 2) {
                        Log.e("QUErY", "--.success");
                        view.setBlackState(true);
                    }else{
                        view.setBlackState(false);
                    }
                }
            }

            @Override
            public void onFailure(HttpResult httpResult) {

            }
        });
    }

    /**
     * Does nothing until loadHomePageInfo has succeeded, since homePageInfo supplies the target
     * openId here and the cached profile fields on success. Sends 1 to blacklist and 2 to lift it.
     */
    public void updateBlacklist(final boolean blacklist){
        if (homePageInfo == null) {
            return;
        }
        Log.e("BLACK_STATUS",""+blacklist);
        // The room id comes from UserInfoManager's user info, and the target is the cached
        // profile's openId rather than an id passed by the caller.
        relationManager.operaRelationBlackList(UserInfoManager.getBusinessId(),
                homePageInfo.getOpenId(),
                UserInfoManager.getUserInfo().getAnchorRoomId(), blacklist ? 1 : 2, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // No response class is given, and only isSuccess is read from the result.
                BaseResponse<Object> resp = ResponseParser.parseResponse(jsonObject, null);
                if(resp.isSuccess()){
                    // The view's black state follows the requested value only after the server
                    // accepts it. An unsuccessful reply changes nothing, and only a transport
                    // failure shows the black_fail toast.
                    view.setBlackState(blacklist);
                    if(blacklist){
                        //如果拉黑成功，则取消关注
                        view.setFollowState(false);
                        // Builds the local blacklist entry from the cached profile and casts
                        // openId to long; the removal branch keys BlackListCache by the same
                        // openId.
                        UserBlackListInfo userInfo = new UserBlackListInfo();
                        userInfo.setOpenId((long) homePageInfo.getOpenId());
                        userInfo.setBusinessId(UserInfoManager.getBusinessId());
                        userInfo.setDetail(homePageInfo.getSign());
                        userInfo.setLevel(homePageInfo.getLevel());
                        userInfo.setNickName(homePageInfo.getName());
                        userInfo.setSex(homePageInfo.getSex());
                        userInfo.setUrl(homePageInfo.getUrl());
                        BlackListCache.add(userInfo);
                        view.showToast(context.getResources().getString(R.string.black_success));

                    }else {
                        BlackListCache.remove(homePageInfo.getOpenId());
                    }
                    // Runs after both adding and removing, so the profile is reloaded from the
                    // server after either change.
                    view.loadHomePageInfo();

                }
            }

            @Override
            public void onFailure(HttpResult httpResult) {
                view.showToast(context.getResources().getString(R.string.black_fail));
            }
        });
    }
}
