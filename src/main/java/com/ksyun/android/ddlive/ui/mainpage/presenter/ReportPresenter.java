/*
 * Sends a user report through the injected FeedbackApi and tells the view the outcome as a toast.
 * The reporter's user name is read once from UserInfoManager when the presenter is built, so every
 * report from this instance carries that name.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Context;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.ResponseParser;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.ui.mainpage.contract.ReportContract;

import org.json.JSONObject;

public class ReportPresenter {
    private com.ksyun.android.ddlive.api.request.FeedbackApi reportApi;
    private ReportContract.ReportView view;
    private Context context;
    private String userName;

    public ReportPresenter(com.ksyun.android.ddlive.api.request.FeedbackApi reportApi, ReportContract.ReportView view, Context context) {
        this.reportApi = reportApi;
        this.view = view;
        this.context = context;
        // Read once here; later reports reuse it even if the stored user changes.
        userName = UserInfoManager.getUserInfo().getUserName();
    }

    public void reportUser(String userId, int id, String content) {
        reportApi.createReport(userId, id, content, userName, new ResultCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                BaseResponse baseResponse = ResponseParser.parseResponse(response, null);
                // A parsed server rejection gets the same failure toast as a non-network HTTP
                // error.
                if (baseResponse.isSuccess()) {
                    view.showToast(context.getResources().getString(R.string.report_popup_text));
                } else {
                    view.showToast(context.getResources().getString(R.string.report_popup_fail_text));
                }
            }

            @Override
            public void onFailure(HttpResult httpResult) {
                // Status -1 gets the no-network message; any other failure gets the generic report
                // failure text.
                if (httpResult.getStatusCode() == -1) {
                    view.showToast(context.getString(R.string.app_not_have_network));
                } else {
                    view.showToast(context.getResources().getString(R.string.report_popup_fail_text));
                }
            }
        });
    }
}
