/*
 * Presenter for a third-party login screen. It starts the platform login through
 * ThirdPartyLoginManager, sends the returned platform info to KsyunLoginApi.thirdPartLogin and
 * stores the resulting session in UserInfoManager. With no Context of its own, it uses
 * KsyunLiveClient.sApplicationContext for strings and preferences. On success AccountStat 1 hides
 * loading and AccountStat 2 opens registration with the platform info. onCancelClick opens
 * registration with null info.
 */
package com.ksyun.android.ddlive.ui.enterance.presenter;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.ResponseParser;
import com.ksyun.android.ddlive.apshare.login.ThirdPartyLoginInfo;
import com.ksyun.android.ddlive.apshare.login.ThirdPartyLoginListener;
import com.ksyun.android.ddlive.apshare.login.ThirdPartyLoginManager;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.UserLoginResponse;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.enterance.contract.ShareLoginContract;
import com.ksyun.android.ddlive.ui.enterance.model.KsyunLoginApi;
import com.ksyun.android.ddlive.utils.PreferencesUtil;

import org.json.JSONObject;

public class ThirdPartyLoginPresenterImpl implements ShareLoginContract.Presenter {

    private final ShareLoginContract.View2 view;
    /**
     * One API object per presenter, used only by loginWithThirdParty.
     */
    KsyunLoginApi loginApi = new KsyunLoginApi();

    public ThirdPartyLoginPresenterImpl(ShareLoginContract.View2 view) {
        this.view = view;
    }

    @Override
    public void onShareLoginClick() {
        // Only shows loading; the platform login itself starts in onShareLoginResult.
        view.showLoading();
    }

    @Override
    public void onShareLoginResult(String platformName) {
        // A new manager is built on every call, and its listener is set before login() starts the
        // flow. Success forwards the info to loginWithThirdParty. Failure shows the
        // client-not-installed string.
        ThirdPartyLoginManager manager = new ThirdPartyLoginManager();
        manager.setPlatform(platformName);
        manager.setListener(new ThirdPartyLoginListener() {
            @Override
            public boolean onSuccess(ThirdPartyLoginInfo info) {
                loginWithThirdParty(info);
                return true;

            }

            @Override
            public boolean onError(Throwable t) {
                view.showError(KsyunLiveClient.sApplicationContext.getString(R.string
                        .ksyun_login_have_problems_client_may_not_installed));
                return false;
            }


        });
        manager.login(KsyunLiveClient.sApplicationContext);

    }

    public void loginWithThirdParty(ThirdPartyLoginInfo thirdLoginInfo) {
        // Null info is ignored. A network failure shows the network error.
        if (thirdLoginInfo != null) {
            loginApi.thirdPartLogin(thirdLoginInfo, new ResultCallback() {
                @Override
                public void onFailure(HttpResult error) {
                    // Only a message is shown; no analytics event is reported here.
                    view.showError(KsyunLiveClient.sApplicationContext.getString(R.string.net_request_failed));
                }

                @Override
                public void onSuccess(JSONObject response) {
                    BaseResponse baseResponse = ResponseParser.parseResponse(response,
                            UserLoginResponse.class);
                    if (baseResponse.isSuccess()) {
                        // Order matters: getUserInfo().setIsOfficial below works on the object
                        // that setUserInfo has just stored.
                        UserInfoManager.setCookie(((UserLoginResponse) baseResponse.getRspObject())
                                .getUserKey());
                        UserInfoManager.setUserInfo(((UserLoginResponse) baseResponse
                                .getRspObject()));
                        // There is no Context field, so is_official is written through
                        // KsyunLiveClient.sApplicationContext.
                        PreferencesUtil.putBoolean(KsyunLiveClient.sApplicationContext,"is_official",((UserLoginResponse) baseResponse.getRspObject()).isOfficial());
                        UserInfoManager.getUserInfo().setIsOfficial(((UserLoginResponse) baseResponse.getRspObject()).isOfficial());
                        // AccountStat values other than 1 or 2 lead to no view call.
                        int accountStat = ((UserLoginResponse) baseResponse.getRspObject()).AccountStat;
                        if (accountStat == 1) { //账号可以登录
                            view.hideLoading();

                        } else if (accountStat == 2) {    //需要补全信息

                            view.openRegister(thirdLoginInfo);

                        }
                    } else {
                        int errorCode = baseResponse.getErrNo();
                        // Error 1030 is silent here. Any other error shows the server's failMsg.
                        if (errorCode != 1030) {
                            // 该处显示错误信息，可从返回结果取
                            String msg = baseResponse.failMsg();
                            view.showError(msg);
                        }
                    }
                }
            });
        }

    }

    @Override
    public void onCancelClick() {
        // Cancel opens registration: null third-party info means plain phone registration.
        view.openRegister((ThirdPartyLoginInfo) null);

    }
}
