/*
 * Logs the user out on the server and, only when the server reports success, clears the local
 * session in a fixed order before telling the view it is done. Any rejection or network failure
 * shows a retry message and turns the exit control back on. The remaining public methods pass
 * navigation requests straight through to the view.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Context;

import com.ksyun.android.ddlive.api.request.AccountApi;
import com.ksyun.android.ddlive.api.request.ResponseParser;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.cache.DatabaseManager;
import com.ksyun.android.ddlive.event.EventMessages;
import com.ksyun.android.ddlive.chat.ChatManager;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.push.PushController;
import com.ksyun.android.ddlive.ui.mainpage.contract.SetUpView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LogoutPresenter {

    private AccountApi api;
    private SetUpView.LogoutView view;
    private Context context;

    public LogoutPresenter(AccountApi api, SetUpView.LogoutView view, Context context) {
        this.api = api;
        this.view = view;
        this.context = context;
    }

    /**
     * On success the order is: post LogoutEvent to EventBus subscribers, disconnect chat and then
     * log it out, stop push, clear stored user info, delete every cache table, and only then call
     * view.logout(), so the view moves on after local data is gone.
     */
    public void logout() {
        AccountApi.logout(new ResultCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                BaseResponse response = ResponseParser.parseResponse(result, null);
                if (response.isSuccess()) {
                    EventBus.getDefault().post(new EventMessages.LogoutEvent());
                    ChatManager.disconnect2();
                    ChatManager.logout2();

                    // Push is stopped with the application context rather than the context held by
                    // this presenter.
                    PushController.stopPush(context.getApplicationContext());
                    //删除本地信息
                    UserInfoManager.clearUserInfo();
                    DatabaseManager.getInstance().deleteAllTables();
                    view.logout();
                } else {
                    // The server answered but refused the logout, so nothing local is cleared and
                    // setExitEnabled(true) lets the user try again.
                    view.showMessage("退出失败,请稍后再试!");
                    view.setExitEnabled(true);
                }
            }

            @Override
            public void onFailure(HttpResult error) {
                // A transport failure is handled exactly like a refusal: no local state is
                // touched.
                view.showMessage("退出失败,请稍后再试!");
                view.setExitEnabled(true);
            }
        });
    }

    /**
     * This method and the four below add no logic; each calls one view navigation method as
     * written.
     */
    public void showLoading() {
        this.view.openBlacklist();
    }

    public void hideLoading() {
        this.view.openAbout();
    }

    public void showEmpty() {
        this.view.openMessageSetting();
    }

    public void showProgress() {
        this.view.openFeedback();
    }

    public void hideProgress() {
        this.view.openManager();
    }

}
