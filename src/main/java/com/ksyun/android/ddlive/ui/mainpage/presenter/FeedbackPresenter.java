/*
 * Validates and submits user feedback. submitFeedback runs validateInput, then checks the network,
 * then sends the phone number, content, device model and system version through FeedbackApi. Every
 * path, failures included, ends by re-enabling the view's submit control. Only a successful
 * response shows the success toast and closes the view.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.FeedbackApi;
import com.ksyun.android.ddlive.api.request.ResponseParser;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.ui.mainpage.contract.FeedBackContract;
import com.ksyun.android.ddlive.utils.Utils;
import com.ksyun.ks3.util.NetworkUtil;

import org.json.JSONObject;

public class FeedbackPresenter {

    private FeedbackApi api;
    private FeedBackContract.FeedBackView view;
    private Context context;

    public FeedbackPresenter(FeedbackApi api, FeedBackContract.FeedBackView view, Context context) {
        this.api = api;
        this.view = view;
        this.context = context;
    }

    /**
     * Checks content, then phone presence, then phone format, and shows a toast only for the first
     * failure. An empty phone number therefore gets the empty-phone message rather than the format
     * message.
     */
    private boolean validateInput() {
        boolean flag = false;
        if (!isContentPresent()) {
            view.showToast(context.getResources().getString(R.string.feed_back_feedback_content_error));
        } else if (TextUtils.isEmpty(view.getPhoneNumber())) {
            view.showToast(context.getResources().getString(R.string.getbackpsw_password_phone_is_empty));
        } else if (!isPhoneValid()) {
            view.showToast(context.getResources().getString(R.string.register_phone_num_incorrect));
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Delegates the format check to Utils.isMobileNO; validateInput calls it only after the phone
     * is known to be non-empty.
     */
    private boolean isPhoneValid() {
        return Utils.isMobileNO(view.getPhoneNumber());
    }

    private boolean isContentPresent() {
        return !TextUtils.isEmpty(view.getFeedBackContent());
    }

    public void submitFeedback() {
        if (validateInput()) {
            // Without a connection no request is sent, and the view gets a no-network toast
            // instead.
            boolean isNetworkConnected = NetworkUtil.isNetworkConnected(context);
            if (isNetworkConnected) {
                view.showLoading();
                api.createFeedback(view.getPhoneNumber(), Utils.mobileModel(), view.getFeedBackContent(), Utils.systemVERSION(), new ResultCallback() {
                    @Override
                    public void onFailure(HttpResult httpResult) {
                        view.hideLoading();
                        view.setSubmitEnabled(true);
                        view.showToast(context.getResources().getString(R.string.net_request_failed));
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        view.hideLoading();
                        view.setSubmitEnabled(true);
                        BaseResponse baseResponse = ResponseParser.parseResponse(jsonObject, null);
                        // An unsuccessful parsed response only hides loading and re-enables
                        // submit, with no message shown.
                        if (baseResponse.isSuccess()) {
                            view.showToast(context.getResources().getString(R.string.feed_back_submit_success));
                            view.close();
                        }
                    }


                });
            } else {
                view.showToast(context.getResources().getString(R.string.app_not_have_network));
                view.setSubmitEnabled(true);
            }
        } else {
            view.setSubmitEnabled(true);
        }
    }
}
