/*
 * Loads invite-code share data and shows a share popup, using the activity only to resolve string
 * resources. loadShareData wraps the request in showLoading and hideLoading. It hides the
 * indicator first in both callbacks, then passes the parsed ShareGetDrillResponse to the view or
 * shows a tip.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.AccountApi;
import com.ksyun.android.ddlive.api.request.ResponseParser;
import com.ksyun.android.ddlive.base.activity.BaseActivity;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.ShareGetDrillResponse;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.ui.mainpage.contract.ShareGetDrillView;

import org.json.JSONObject;

public class SharePresenter {
    private ShareGetDrillView.ShareView view;
    private com.ksyun.android.ddlive.api.request.AccountApi shareApi;

    private final BaseActivity activity;

    public SharePresenter(AccountApi shareApi, ShareGetDrillView.ShareView view, BaseActivity activity) {
        this.shareApi = shareApi;
        this.view = view;
        this.activity = activity;
    }

    public void showShare() {
        view.showSharePopup();
    }

    public void loadShareData() {
        view.showLoading();
        // Static call; the request takes no parameters from this presenter.
        AccountApi.getInviteCodeInfo(new ResultCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // Hidden before parsing, so the indicator clears whatever the result.
                view.hideLoading();
                BaseResponse baseResponse = ResponseParser.parseResponse(response, ShareGetDrillResponse.class);
                if (baseResponse.isSuccess()) {
                    view.onShareDataLoaded(((ShareGetDrillResponse) baseResponse.getRspObject()));
                } else {
                    view.showTip(activity.getResources().getString(R.string.get_share_data_failed));
                }
            }

            @Override
            public void onFailure(HttpResult httpResult) {
                view.hideLoading();
                // Status -1 gets the no-network tip; other failures and rejected responses share
                // the generic failure tip.
                if (httpResult.getStatusCode() == -1) {
                    view.showTip(activity.getString(R.string.app_not_have_network));
                } else {
                    view.showTip(activity.getResources().getString(R.string.get_share_data_failed));
                }
            }
        });
    }

}
