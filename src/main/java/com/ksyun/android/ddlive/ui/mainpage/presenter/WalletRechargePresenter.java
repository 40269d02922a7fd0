/*
 * Drives a wallet recharge screen. It loads the conversion rate and the price options, starts a
 * WeChat payment for a chosen option, and fetches the user's home page info for display. All
 * results go to one RechargeView callback. loadRechargeInfo and the payment failure paths dismiss
 * a loading indicator that this class never shows itself. The user id is read once at construction
 * and reused by every home page query.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.content.Context;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.api.request.HomeMessageApi;
import com.ksyun.android.ddlive.api.request.ResponseParser;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.GetRechargeInfoResponse;
import com.ksyun.android.ddlive.bean.protocol.response.HomePageInfoResponse;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.gift.FinancialApi;
import com.ksyun.android.ddlive.gift.FinancialManager;
import com.ksyun.android.ddlive.gift.PayCallback;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.mainpage.contract.RechargeView;
import com.ksyun.android.ddlive.utils.UmengUtils;
import com.ksyun.android.ddlive.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class WalletRechargePresenter {
    private FinancialApi financialService;
    private RechargeView.RechargeViewCallback view;
    private Context context;
    private List<GetRechargeInfoResponse.PriceListBean> priceList;
    private HomeMessageApi client;
    /**
     * Captured in the constructor, which dereferences UserInfoManager.getUserInfo(), so a user
     * must be available when the presenter is created.
     */
    private int userId;

    public WalletRechargePresenter(FinancialApi financialService, RechargeView.RechargeViewCallback view, Context context) {
        this.financialService = financialService;
        this.view = view;
        this.context = context;
        priceList = new ArrayList<>();
        client = new HomeMessageApi();
        userId = UserInfoManager.getUserInfo().getUserId();
    }

    public void loadRechargeInfo() {
        financialService.getRechargeInfo(new ResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                view.dismissLoading();
                BaseResponse<GetRechargeInfoResponse> baseResponse = (BaseResponse<GetRechargeInfoResponse>) ResponseParser.parseResponse(jsonObject, GetRechargeInfoResponse.class);
                if (baseResponse.isSuccess()) {
                    GetRechargeInfoResponse rspObject = baseResponse.getRspObject();
                    // Builds a display line from the three server prices; for example, values 1,
                    // 10 and 5 give "1元=10钻=5魅力值".
                    String infoStr = rspObject.getPriceInYuan() + "元=" + rspObject.getDiamondPrice() + "钻=" + rspObject.getCharmPrice() + "魅力值";
                    view.showConversion(infoStr);
                    // The list is replaced, not appended, on each successful load; a null price
                    // list leaves it empty, which leads to the empty-page state below.
                    priceList.clear();
                    if (rspObject.getPriceList() != null) {
                        priceList.addAll(baseResponse.getRspObject().getPriceList());
                    }
                    if (priceList.size() <= 0) {
                        //空页面
                        view.onRechargeEmpty();
                    } else {
                        view.onLoadFailed();
                        view.showPrices(priceList);
                    }
                } else {
                    //空页面
                    view.onRechargeEmpty();
                }
            }

            @Override
            public void onFailure(HttpResult httpResult) {
                view.dismissLoading();
                // A transport failure shows the same empty page as a business failure or an empty
                // price list.
                view.onRechargeEmpty();
            }
        });
    }

    /**
     * tradeWay is passed straight to chargeAccount with the item, and the analytics amount is the
     * item's diamond price.
     */
    public void rechargeWithWechat(GetRechargeInfoResponse.PriceListBean item, int tradeWay) {
        if (Utils.isWXAppInstalledAndSupported(context, FinancialManager.getInstance().msgApi)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("type", "wechat");
            map.put("amount", String.valueOf(item.getDiamondPrice()));
            UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "money_recharge_event", map);
            FinancialManager.getInstance().chargeAccount(item, 1, tradeWay, 2,
                    new PayCallback() {
                        @Override
                        public void onPaySuccess() {
                            UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "money_recharge_event_result", "type", "success");
                            // On success only the result event is logged and onRechargeSuccess is
                            // called; dismissLoading is not called here, unlike on failure.
                            view.onRechargeSuccess();
                        }

                        @Override
                        public void onPayFailed(String code) {
                            // The failure code is ignored and no result event is logged; every
                            // failure shows the same generic string.
                            view.dismissLoading();
                            view.showToast(context.getResources().getString(R.string.my_account_recharge_fail));
                        }
                    });
        } else {
            view.dismissLoading();
            view.showToast(context.getResources().getString(R.string.wechat_client_inavailable));
        }
    }

    public void loadHomePageInfo() {
        // Uses the user id captured at construction. A business failure or a transport failure
        // makes no view call, so the view keeps whatever it was showing.
        client.queryHomepageInfo(userId,new ResultCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                BaseResponse<HomePageInfoResponse> homePageInfoResponseBaseResponse = (BaseResponse<HomePageInfoResponse>) ResponseParser.parseResponse(jsonObject, HomePageInfoResponse.class);
                if(homePageInfoResponseBaseResponse.isSuccess()){
                    // 加载其中的数据。
                    view.showHomeInfo(homePageInfoResponseBaseResponse.getRspObject());
                }
            }

            @Override
            public void onFailure(HttpResult httpResult) {

            }
        });
    }
}
