/*
 * Runs the startup checks for the instant-messaging session and the saved login cookie. startLogin
 * connects with a stored IM token, or first fetches one through AccountApi.getImToken. A rejected
 * token or a failed fetch goes back through retryRequestToken, and every attempt shares one retry
 * counter and the cancelled flag. checkCookieStatus separately asks the server about the stored
 * cookie and reports the result to the view as code 1 or 2 through onProgressUpdate.
 */
package com.ksyun.android.ddlive.ui.enterance.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.AccountApi;
import com.ksyun.android.ddlive.api.request.ResponseParser;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.GetImTokenResponse;
import com.ksyun.android.ddlive.bean.protocol.response.QueryCookieStatResponse;
import com.ksyun.android.ddlive.chat.ChatManager;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.ui.enterance.contract.UploadProgressContract;
import com.ksyun.android.ddlive.utils.PreferencesUtil;

import io.rong.imlib.RongIMClient;

import org.json.JSONObject;

public class StartPagePresenter {

    private static final String TAG = "StartPagePresenter";
    /**
     * Read before each retry. Once it is true, no further token request is sent, but a request
     * already sent still runs its callback and can still connect on success.
     */
    private volatile boolean cancelled;
    private final AccountApi accountApi;
    private final Context context;
    /**
     * Counts retries for the whole life of this presenter and is never reset, so the limit in
     * retryRequestToken covers every startLogin call and every token rejection together.
     */
    private int retryCount = 0;
    private final UploadProgressContract.View2 view;

    public StartPagePresenter(AccountApi accountApi, final UploadProgressContract.View2 view, Context context) {
        this.accountApi = accountApi;
        this.view = view;
        this.context = context;
    }

    /**
     * Connects the chat client with the stored token. A rejected token is cleared so startLogin
     * will not reuse it, then a new one is requested within the retry limit. Other connect errors
     * are only logged and never retried.
     */
    private void connectRongCloud(){
        LogUtil.d(TAG, "connect token = " + UserInfoManager.getToken());
        ChatManager.connect(UserInfoManager.getToken(), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                LogUtil.e(TAG, "connectRongIM onTokenIncorrect  ");
                UserInfoManager.setToken(null);
                retryRequestToken();
            }

            @Override
            public void onSuccess(String s) {
                logUserId(s);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtil.e(TAG, "connectRongIM onError errorCode = "+errorCode  );

            }

            private void logUserId(String userId) {
                LogUtil.d(TAG, "userId = " + userId);
            }
        });
    }

    /**
     * 获取IM的鉴权Token
     *
     */
    private void requestToken() {
        AccountApi.getImToken(new ResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // On success the new token is saved before connecting, because connectRongCloud
                // reads the token back from UserInfoManager rather than taking it as an argument.
                BaseResponse<GetImTokenResponse> response = ResponseParser.parseResponse(jsonObject, GetImTokenResponse.class);
                // 1020: token 获取次数已达上限
                if(response.getErrNo() == 1020){
                    LogUtil.e(TAG, "doGetTokenAction onFailure get token failure ");
                    // The limit toast is only a notice: the isSuccess check below still runs for
                    // this same response.
                    Toast.makeText(context, context.getResources().getString(R.string.activity_live_token_upper_limit), Toast.LENGTH_SHORT).show();

                }
                if (response.isSuccess()) {
                    UserInfoManager.setToken(response.getRspObject().getToken());
                    connectRongCloud();
                } else {
                    //重试,不管是哪种错误，返回什么错误代码
                    retryRequestToken();
                }
            }

            @Override
            public void onFailure(HttpResult ksvcHttpError) {
                LogUtil.e(TAG, "doGetTokenAction onFailure ksvcHttpError.getCode" + ksvcHttpError.getStatusCode());
                LogUtil.e(TAG, "doGetTokenAction onFailure ksvcHttpError.getMessage" + ksvcHttpError.getBody());
                // Network-level failures take the same bounded retry path as server-side errors.
                retryRequestToken();
            }
        });
    }

    /**
     * A retry is allowed while retryCount is 0 through 3, so at most four retries follow the first
     * request. With retryCount at 3 it becomes 4 and one more request goes out; the next call
     * finds 4 and stops without telling the view.
     */
    private void retryRequestToken() {
        if (!cancelled && retryCount <= 3) {
            retryCount++;
            requestToken();
        }
    }


    /**
     * Queries the server only when a cookie, a user-info record and a nonzero user id all exist.
     * The view gets onProgressUpdate(1, CanResume) only when AccountStat is 1. Every other outcome
     * gives onProgressUpdate(2, false): no cookie, a request failure, an unsuccessful response, a
     * null body or any other status.
     */
    public void checkCookieStatus() {

        String cookie = UserInfoManager.getCookie();
        if ((!TextUtils.isEmpty(cookie) && UserInfoManager.getUserInfo() != null)
                && UserInfoManager.getUserInfo().getUserId() != 0) {
            AccountApi.queryCookieStat(cookie, new ResultCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    BaseResponse<QueryCookieStatResponse> response = ResponseParser.parseResponse(jsonObject, QueryCookieStatResponse.class);
                    if (response.isSuccess()) {
                        if (response.getRspObject() != null) {
                            int accountStat = response.getRspObject().AccountStat;
                            // The official flag is written both in memory and to preferences under
                            // is_official before the status is checked, so it is updated even when
                            // the view receives code 2.
                            UserInfoManager.getUserInfo().setIsOfficial(response.getRspObject().isOfficial());
                            PreferencesUtil.putBoolean(context, "is_official", response.getRspObject().isOfficial());
                            if (accountStat == 1) {
                                view.onProgressUpdate(1, response.getRspObject().CanResume);
                            } else {
                                view.onProgressUpdate(2, false);
                            }
                        } else {
                            view.onProgressUpdate(2, false);
                        }
                    } else {
                        //不管是哪种错误，返回什么错误代码
                        view.onProgressUpdate(2, false);
                    }
                }

                @Override
                public void onFailure(HttpResult ksvcHttpError) {
                    view.onProgressUpdate(2, false);
                }

            });
        } else {
            view.onProgressUpdate(2, false);
        }
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * A non-empty stored token skips the fetch and connects directly. If the server rejects that
     * token, onTokenIncorrect falls back to fetching a new one.
     */
    public void startLogin() {
        if(!TextUtils.isEmpty(UserInfoManager.getToken())){
            connectRongCloud();
        }else {
            requestToken();
        }
    }

}
