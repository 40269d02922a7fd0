/*
 * Refreshes one attribute of the signed-in user from the server and stores it locally.
 * refreshUserLevel queries attribute 16 for the user id captured at construction, merges the reply
 * into the saved user info through ResponseParser.parseUserInfo, and then asks the view to show
 * the charm value; failures become toasts.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Context;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.AccountApi;
import com.ksyun.android.ddlive.api.request.ResponseParser;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.QueryUserAttrResponse;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.ui.mainpage.contract.ProfitContract;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserAttrPresenter {
    private AccountApi api;
    private ProfitContract.ProfitView view;
    private Context context;
    /**
     * Read once in the constructor, so a later change of signed-in user is not picked up by this
     * instance.
     */
    private int userId;

    public UserAttrPresenter(AccountApi api, ProfitContract.ProfitView view, Context context) {
        this.api = api;
        this.view = view;
        this.context = context;
        this.userId = UserInfoManager.getUserInfo().getUserId();
    }

    public void refreshUserLevel() {
        List<Integer> userIds = new ArrayList<>();
        List<Integer> attrIds = new ArrayList<>();
        userIds.add(userId);
        attrIds.add(16);
        AccountApi.queryUserAttr(userIds, attrIds, new ResultCallback() {

            @Override
            public void onFailure(HttpResult result) {
                // Status -1 gives the no-network message; other transport failures and
                // unsuccessful replies share myleval_request_error.
                if (result.getStatusCode() == -1) {
                    view.showToast(context.getString(R.string.app_not_have_network));
                } else {
                    view.showToast(context.getString(R.string.myleval_request_error));
                }
            }

            @Override
            public void onSuccess(JSONObject data) {
                BaseResponse response = ResponseParser.parseResponse(data, QueryUserAttrResponse.class);
                if (response.isSuccess()) {
                    // The merged info is saved before the view is told to show the charm value.
                    UserInfoManager.setUserInfoAndSave(ResponseParser.parseUserInfo(response, UserInfoManager.getUserInfo()));
                    view.showCharmValue();
                } else {
                    view.showToast(context.getString(R.string.myleval_request_error));
                }
            }
        });
    }


}
