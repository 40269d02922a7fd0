/*
 * Decides what the splash screen does at startup. onStartPageRequest checks the stored cookie with
 * the server only when a cookie and a user with a non-zero id exist. The response updates the
 * official flag on the cached user info and in preferences. The view is then told either to show
 * loading with the response's CanResume value or to hide. onStartPageDismiss picks a stored
 * start-page entry whose time window contains now and whose image file exists, and hands it, or
 * null, to the view.
 */
package com.ksyun.android.ddlive.ui.enterance.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ksyun.android.ddlive.api.request.AccountApi;
import com.ksyun.android.ddlive.api.request.ResponseParser;
import com.ksyun.android.ddlive.bean.business.StartPageInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.QueryCookieStatResponse;
import com.ksyun.android.ddlive.cache.DatabaseManager;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.ui.enterance.contract.StartPageContract;
import com.ksyun.android.ddlive.utils.PreferencesUtil;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class SplashPresenterImpl implements StartPageContract.Presenter {

    private final StartPageContract.View2 view;
    private final AccountApi userRequest;
    private final Context context;

    public SplashPresenterImpl(AccountApi userRequest, StartPageContract.View2 view,
                               Context context) {

        this.userRequest = userRequest;
        this.view = view;
        this.context = context;
    }

    /**
     * Splash页接口请求
     */
    @Override
    public void onStartPageRequest() {
        String cookie = UserInfoManager.getCookie();
        // This guard also ensures getUserInfo() is non-null for setIsOfficial in the callback.
        // Every path except AccountStat 1 ends in hideView.
        if (!TextUtils.isEmpty(cookie) && UserInfoManager.getUserInfo()!=null && UserInfoManager.getUserInfo().getUserId() != 0) {

            AccountApi.queryCookieStat(cookie, new ResultCallback() {
                @Override
                public void onFailure(HttpResult error) {
                    view.hideView();

                }

                @Override
                public void onSuccess(JSONObject response) {
                    // Logged at error level, though it marks success.
                    Log.e("DO_COOKIES_SUC",".....");

                    BaseResponse baseResponse = ResponseParser.parseResponse(response,
                            QueryCookieStatResponse.class);
                    if (baseResponse.isSuccess()) {
                        if (baseResponse.getRspObject() != null) {
                            int accSt = ((QueryCookieStatResponse) baseResponse.getRspObject())
                                    .AccountStat;
                            // The official flag is updated before AccountStat is checked, so it
                            // changes even when the account cannot log in.
                            UserInfoManager.getUserInfo().setIsOfficial(((QueryCookieStatResponse) baseResponse.getRspObject()).isOfficial());
                            PreferencesUtil.putBoolean(context,"is_official",((QueryCookieStatResponse) baseResponse.getRspObject()).isOfficial());
                            if (accSt == 1) {
                                //1 账号可以登录
                                Log.e("DO_READY TO JUMP",".....");

                                // The loading state follows the response's CanResume value.
                                view.setLoadingVisible((((QueryCookieStatResponse) baseResponse.getRspObject()).CanResume));

                            } else {
                                //不可登录 跳转
                                view.hideView();
                            }
                        } else {
                            view.hideView();
                        }
                    } else {
                        //如果请求出错，也跳转
                        view.hideView();
                    }
                }
            });
        } else {

            view.hideView();
        }
    }

    /**
     *  选取当前时间有效且本地图片存在的Splash页信息
     */
    @Override
    public void onStartPageDismiss() {
        StartPageInfo userInfo = null;
        List<StartPageInfo> list = null;
        try {
            // Any exception while loading or scanning is caught below, so a failure just leaves
            // fewer or no candidates.
            list = DatabaseManager.getInstance().loadAll2(StartPageInfo.class);
            for (StartPageInfo temp : list) {
                // Seconds since the epoch, narrowed to int to compare with the stored times.
                int currentTime = (int) (System.currentTimeMillis() / 1000);   //当前秒 转化为整形
                // Both bounds are exclusive. With start 100 and end 200, now 150 qualifies, but
                // now 100 or 200 does not. Later matches overwrite earlier ones, so the last
                // qualifying entry in list order wins.
                if (!(temp.getStartTime() >= currentTime || temp.getEndTime() <= currentTime) && (temp.getLocalImagePath()) != null) {
                    File file = new File(temp.getLocalImagePath());
                    if (file.exists()) {            //最新的图片
                        //可继续使用
                        userInfo = temp;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even after an exception, with whatever was chosen before it, possibly null.
        view.showStartPage(userInfo);

    }
}
