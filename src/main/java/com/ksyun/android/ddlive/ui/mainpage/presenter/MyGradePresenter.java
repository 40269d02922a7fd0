/*
 * Fetches the current user's rank information once and hands it to a MyGradeView callback, or
 * shows a localized error message through the same callback. loadMyGrade calls the static
 * AccountApi.queryRankInfo, and each outcome ends in exactly one view call.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Context;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.AccountApi;
import com.ksyun.android.ddlive.api.request.ResponseParser;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.MyGradeResponse;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.ui.mainpage.contract.MyGradeView;

import org.json.JSONObject;

public class MyGradePresenter {
    private AccountApi client;
    private MyGradeView.MyGradeViewCallback view;
    /**
     * Used only to resolve string resources for the messages shown to the user.
     */
    private Context context;

    public MyGradePresenter(AccountApi client, MyGradeView.MyGradeViewCallback view, Context context) {
        this.client = client;
        this.view = view;
        this.context = context;
    }

    public void loadMyGrade() {
        AccountApi.queryRankInfo(new ResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                BaseResponse<MyGradeResponse> baseResponse =
                        (BaseResponse<MyGradeResponse>) ResponseParser.parseResponse(jsonObject, MyGradeResponse.class);
                // A business failure shows the same request-error string as a transport failure
                // whose status code is not -1.
                if (baseResponse.isSuccess()) {
                    MyGradeResponse response = baseResponse.getRspObject();
                    view.showMyGrade(response);
                } else {
                    view.showMessage(context.getResources().getString(R.string.myleval_request_error));
                }
            }

            @Override
            public void onFailure(HttpResult httpResult) {
                // -1 means no network connection
                if (httpResult.getStatusCode() == -1) {
                    view.showMessage(context.getResources().getString(R.string.app_not_have_network));
                } else {
                    view.showMessage(context.getResources().getString(R.string.myleval_request_error));
                }
            }
        });
    }
}
