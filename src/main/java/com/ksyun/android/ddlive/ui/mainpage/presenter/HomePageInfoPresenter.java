/*
 * Fetches a user's home-page profile through HomeMessageApi and hands it to the personal view.
 * loadHomePageInfo starts the asynchronous query. Its callback parses the JSON into a
 * HomePageInfoResponse and calls showHomePageInfo only when the response reports success. An
 * unsuccessful reply or a transport failure leaves the view as it was.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Context;

import com.ksyun.android.ddlive.api.request.HomeMessageApi;
import com.ksyun.android.ddlive.api.request.ResponseParser;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.HomePageInfoResponse;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.ui.mainpage.contract.PersonalContract;

import org.json.JSONObject;

public class HomePageInfoPresenter{

    private HomeMessageApi requestManager;
    private PersonalContract.PersonalView view;
    private Context context;

    private static final String TAG = HomePageInfoPresenter.class.getSimpleName();

    public HomePageInfoPresenter(HomeMessageApi requestManager, PersonalContract.PersonalView view, Context context){
        this.requestManager = requestManager;
        this.view = view;
        this.context = context;
    }

    public void loadHomePageInfo(int openId){

        requestManager.queryHomepageInfo(openId, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // ResponseParser wraps the payload in a BaseResponse, and getRspObject is read
                // only after isSuccess, so an unsuccessful reply never reaches the view.
                BaseResponse<HomePageInfoResponse> resp = ResponseParser.parseResponse(jsonObject, HomePageInfoResponse.class);
                LogUtil.d(TAG, "resp.isSuccess() = " + resp.isSuccess());
                if(resp.isSuccess()){
                    view.showHomePageInfo(resp.getRspObject());
                }
            }

            @Override
            public void onFailure(HttpResult httpResult) {

            }
        });
    }
}
