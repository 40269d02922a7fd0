/*
 * Carries out recharge requests that come from a web page through a JS bridge, paying by WeChat or
 * Alipay through FinancialManager and answering the page with a JSON string. recharge dispatches
 * on the model's trade way. Each path logs a start event with the payment type and diamond amount,
 * then starts the payment. In its PayCallback it logs a result event, shows a toast and, when a
 * bridge callback was given, sends a result and a reason. Success sends result 1 with an empty
 * reason; failure sends result 0 with a generic failure string. Only the WeChat path shows and
 * dismisses a loading indicator.
 */
package com.ksyun.android.ddlive.ui.mainpage.presenter;

import android.app.Activity;
import android.util.Log;

import com.ksyun.android.ddlive.R;
import com.ksyun.android.ddlive.bean.bridge.JSRechargeModel;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.gift.FinancialManager;
import com.ksyun.android.ddlive.gift.PayCallback;
import com.ksyun.android.ddlive.jsbridge.ResponseCallback;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.ui.mainpage.contract.JsRechargeView;
import com.ksyun.android.ddlive.utils.UmengUtils;
import com.ksyun.android.ddlive.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeJsBridgePresenter {
    private JsRechargeView.JsRechargeViewCallback view;
    private Activity activity;

    public RechargeJsBridgePresenter(JsRechargeView.JsRechargeViewCallback view,
                                     Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    // trade way 1: WeChat pay, 2: Alipay
    public void recharge(JSRechargeModel model, final ResponseCallback callback) {
        // A trade way other than 1 or 2 matches no case, so nothing happens: no toast and no reply
        // to the page.
        switch (model.getTradeWay()) {
            case 1:
                // Loading is shown before the WeChat availability check, so rechargeByWechat must
                // dismiss it on every path, including when the client is unavailable.
                view.showLoading();
                rechargeByWechat(model, callback);
                break;
            case 2:
                rechargeByAliPay(activity, model, callback);
                break;
        }
    }

    private void rechargeByWechat(JSRechargeModel model, final ResponseCallback callback) {
        // Needs a WeChat client that is installed and supported by the shared msgApi; otherwise no
        // payment starts and the page gets no reply, only a toast.
        if (Utils.isWXAppInstalledAndSupported(activity, FinancialManager.getInstance().msgApi)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("type", "wechat");
            map.put("amount", String.valueOf(model.getDiamondPrice()));
            UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "money_recharge_event", map);
            // The price bean is built from the bridge model; the model's trade way is passed along
            // with the fixed arguments 1 and 2.
            FinancialManager.getInstance().chargeAccount(model.generatePriceListBean(), 1, model.getTradeWay(), 2,
                    new PayCallback() {
                        @Override
                        public void onPaySuccess() {
                            UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "money_recharge_event_result", "type", "success");
                            view.dismissLoading();
                            view.showToast(activity.getResources().getString(R.string.my_account_recharge_success));
                            if (callback != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("result", 1);
                                    jsonObject.put("reason", "");
                                    Log.d("dev:", jsonObject.toString());
                                    callback.onResult(jsonObject.toString());
                                    // User data is refreshed only after the page has been
                                    // answered, and only when a bridge callback exists; with a
                                    // null callback no refresh happens here.
                                    UserInfoManager.refreshUserData();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onPayFailed(String code) {
                            UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "money_recharge_event_result", "type", "failure");
                            view.dismissLoading();
                            // WeChat failure codes arrive as strings: "1", "2" and "3" each map to
                            // a resource string, and any other code is shown to the user as its
                            // raw text.
                            if (code.equals("1")) {
                                view.showToast(activity.getResources().getString(R.string.my_account_no_net_failed));
                            } else if (code.equals("2")) {
                                view.showToast(activity.getResources().getString(R.string.my_account_transaction_cancel));
                            } else if (code.equals("3")) {
                                view.showToast(activity.getResources().getString(R.string.my_account_recharge_fail));
                            } else {
                                view.showToast(code);
                            }
                            if (callback != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("result", 0);
                                    // The reason is the same generic failure string for every
                                    // code, while the toast above depends on the code.
                                    jsonObject.put("reason", KsyunLiveClient.sApplicationContext.getResources().getString(R.string.my_account_recharge_fail));
                                    callback.onResult(jsonObject.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } else {
            view.dismissLoading();
            view.showToast(activity.getResources().getString(R.string.wechat_client_inavailable));
        }
    }

    /**
     * Takes the activity as a parameter and passes it to aliPayChargeAccount; this path neither
     * shows nor dismisses a loading indicator.
     */
    private void rechargeByAliPay(final Activity activity, JSRechargeModel model, final ResponseCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "ali_pay");
        map.put("amount", String.valueOf(model.getDiamondPrice()));
        UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "money_recharge_event", map);
        // Unlike the WeChat path there is no client availability check, and the whole model is
        // handed over instead of a price bean.
        FinancialManager.getInstance().aliPayChargeAccount(activity, model
                , new PayCallback() {
                    @Override
                    public void onPaySuccess() {
                        UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "money_recharge_event_result", "type", "success");
                        view.showToast(activity.getResources().getString(R.string.my_account_recharge_success));
                        if (callback != null) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("result", 1);
                                jsonObject.put("reason", "");
                                LogUtil.d("ALIPAY", "MyAccountJSBridgePresenter->onSuccess:支付成功刷新页面");
                                callback.onResult(jsonObject.toString());
                                UserInfoManager.refreshUserData();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onPayFailed(String code) {
                        UmengUtils.reportCustomEvent(KsyunLiveClient.sApplicationContext, "money_recharge_event_result", "type", "failure");
                        LogUtil.d("ALIPAY", "MyAccountJSBridgePresenter->onFailed:支付宝支付失败" + code);
                        // Alipay codes are compared as strings, and several share a message:
                        // "4000" and "-1000" both show the Alipay failure string, and "6002" and
                        // "1" both show the no-network string. Any code not listed is shown raw.
                        if (code.equals("6002")) {
                            view.showToast(activity.getResources().getString(R.string.my_account_no_net_failed));
                        } else if (code.equals("6001")) {
                            view.showToast(activity.getResources().getString(R.string.my_account_transaction_cancel));
                        } else if (code.equals("4000")) {
                            view.showToast(activity.getResources().getString(R.string.my_account_ali_pay_fail));
                        } else if (code.equals("8000")) {
                            view.showToast(activity.getResources().getString(R.string.my_account_ali_pay_deal));
                        } else if (code.equals("-1000")) {
                            view.showToast(activity.getResources().getString(R.string.my_account_ali_pay_fail));
                        } else if (code.equals("1")) {
                            view.showToast(activity.getResources().getString(R.string.my_account_no_net_failed));
                        } else {
                            view.showToast(code);
                        }
                        // As on the WeChat path, the page is told of a failure only when a bridge
                        // callback was given, and always with the generic failure reason.
                        if (callback != null) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("result", 0);
                                jsonObject.put("reason", KsyunLiveClient.sApplicationContext.getResources().getString(R.string.my_account_recharge_fail));
                                callback.onResult(jsonObject.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
}
