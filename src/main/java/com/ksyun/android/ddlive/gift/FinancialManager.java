/*
 * Runs the two recharge flows, Alipay and WeChat, through one shared singleton whose fields carry
 * a payment from launch to server-side verification. Alipay: aliPayChargeAccount fetches order
 * info, runs the Alipay SDK on a worker thread and posts its result map to handler, which either
 * asks the server to confirm it through checkAliPayTransaction or reports failure. WeChat: init
 * must register the app id first; chargeAccount creates a server transaction, launches WeChat and
 * stores the callback, transaction and price; the WeChat result later enters through onWxPayResp,
 * which confirms with the server. Every finished path ends in resetPayState, so another payment
 * should not start before the current one resolves.
 */
package com.ksyun.android.ddlive.gift;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.ksyun.android.ddlive.api.request.ResponseParser;
import com.ksyun.android.ddlive.bean.bridge.JSRechargeModel;
import com.ksyun.android.ddlive.bean.business.UserInfo;
import com.ksyun.android.ddlive.bean.dao.UserInfoManager;
import com.ksyun.android.ddlive.bean.protocol.request.CheckTransactionStatusResponse;
import com.ksyun.android.ddlive.bean.protocol.request.STCheckAliapyReq;
import com.ksyun.android.ddlive.bean.protocol.response.BaseResponse;
import com.ksyun.android.ddlive.bean.protocol.response.CreateTransactionResponse;
import com.ksyun.android.ddlive.bean.protocol.response.GetRechargeInfoResponse;
import com.ksyun.android.ddlive.bean.protocol.response.STCheckAliapyRsp;
import com.ksyun.android.ddlive.bean.protocol.response.STCreateAlipayRsp;
import com.ksyun.android.ddlive.event.EventMessages;
import com.ksyun.android.ddlive.log.LogUtil;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.utils.MetaDataUtil;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class FinancialManager {
    /**
     * Built in the static initializer, so the field initializers below, the handler and the WeChat
     * API, run when the class is first loaded.
     */
    private static FinancialManager INSTANCE = new FinancialManager();

    /**
     * Set by chargeAccount after WeChat launches and by the Alipay worker thread before it posts
     * its result; read by the handler and the verification callbacks, and cleared by
     * resetPayState.
     */
    private PayCallback payCallback;
    /**
     * Only the WeChat path sets this; onWxPayResp needs it non-null and uses its diamond amount.
     */
    private GetRechargeInfoResponse.PriceListBean selectedPrice;
    /**
     * resetPayState never clears this, so after the first WeChat payment it stays non-null;
     * payStatus is what tells a pending payment apart from a finished one.
     */
    private CreateTransactionResponse transaction;

    /**
     * Only chargeAccount sets 10, and resetPayState sets 0.
     */
    private int payStatus = 0;// 0空闲 10微信支付中

    //支付宝支付用
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Runs on the Looper of the thread that first loaded this class, because the Handler is
        // made with the no-argument constructor while the static INSTANCE is created.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // msg.obj is the map returned by payV2 on the worker thread.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getMemo();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //查询一下接口再显示充值成功
                        LogUtil.d("ALIPAY", "FinancialManager->handleMessage:支付宝支付同步结果成功");
                        // On success the state is not reset here; checkAliPayTransaction resets it
                        // in both of its callbacks.
                        checkAliPayTransaction(payResult);
                    } else {
                        // 8000, 6001, 6002 and 4000 are passed to the callback as the same string,
                        // while 5000, 6004 and any other status all become "-1000".
                        if (TextUtils.equals(resultStatus, "8000")) {
                            payCallback.onPayFailed("8000");
                        } else {
                            if (TextUtils.equals(resultStatus, "6001")) {
                                payCallback.onPayFailed("6001");
                            } else if (TextUtils.equals(resultStatus, "6002")) {
                                payCallback.onPayFailed("6002");
                            } else if (TextUtils.equals(resultStatus, "4000")) {
                                payCallback.onPayFailed("4000");
                            } else if (TextUtils.equals(resultStatus, "5000")) {
                                LogUtil.d("ALIPAY", "FinancialManager->handleMessage:重复请求");
                                payCallback.onPayFailed("-1000");
                            } else if (TextUtils.equals(resultStatus, "6004")) {
                                LogUtil.d("ALIPAY", "FinancialManager->handleMessage:支付结果未知");
                                payCallback.onPayFailed("-1000");
                            } else {
                                // 其他值判断为支付失败
                                payCallback.onPayFailed("-1000");
                            }
                        }
                        // Runs for every status other than 9000, after the callback has been told.
                        resetPayState();
                    }
                    break;
                }
                default:
                    break;
            }
        }

    };


    //重新获取用户信息
    private void refreshUserInfo() {
        // Reloads user data after a confirmed payment so the balance shown matches the server.
        UserInfoManager.refreshUserData();
    }

    /**
     * Clears the status, callback and price but leaves transaction as it is.
     */
    private void resetPayState() {
        payStatus = 0;
        payCallback = null;
        selectedPrice = null;
    }

    public static FinancialManager getInstance() {
        return INSTANCE;
    }

    /**
     * Created from the application context when the singleton is built, so
     * KsyunLiveClient.sApplicationContext must already be set by then.
     */
    public IWXAPI msgApi = WXAPIFactory.createWXAPI(KsyunLiveClient.sApplicationContext, null);

    /**
     * 调用支付宝充值
     */
    public void aliPayChargeAccount(final Activity activity, final JSRechargeModel jsRechargeModel, final
    PayCallback
            callback) {

        //获取订单信息
        FinancialApi.createAlipayTransaction(jsRechargeModel.getGoodsName(), new ResultCallback() {
            @Override
            public void onFailure(HttpResult result) {
                // These early failures use the caller's callback directly, because payCallback is
                // not assigned until payV2 returns.
                callback.onPayFailed("1");
                resetPayState();
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                final BaseResponse rsp = ResponseParser.parseResponse(jsonObject, STCreateAlipayRsp.class);
                // The cast happens before isSuccess is checked; payInfo is used only in the
                // success branch.
                final STCreateAlipayRsp payInfo = (STCreateAlipayRsp) rsp.getRspObject();
                if (rsp.isSuccess()) {
                    LogUtil.d("ALIPAY", "FinancialManager->onSuccess:获取订单信息成功" + payInfo.PayInfo);
                    // payV2 blocks until the Alipay flow returns, so it runs on a new thread and
                    // its result reaches handler by message.
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(activity);
                            Map<String, String> result = alipay.payV2(payInfo.PayInfo
                                    , true);
                            LogUtil.d("ALIPAY", "FinancialManager->run:" + result.toString());
                            // Assigning here, before sendMessage, means handleMessage and
                            // checkAliPayTransaction find the callback in place.
                            payCallback = callback;
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = result;
                            handler.sendMessage(msg);
                        }
                    };

                    // 在子线程中调用支付
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else {
                    // On a non-success reply the server's fail message goes to the callback
                    // instead of a fixed code.
                    callback.onPayFailed(rsp.failMsg());
                    resetPayState();
                }

            }
        });


    }

    /**
     * 给予客户账户充值
     *
     * @param priceBean 选择的价格
     * @param priceID   选择的价格的id
     * @param payMoney  充值的真实金额
     * @param payType   充值方式
     * @param callback  回调
     */
    public void chargeAccount(final GetRechargeInfoResponse.PriceListBean
                                      priceBean, final int priceID, final int payMoney, final int payType,
                              final PayCallback
                                      callback) {
        // The WeChat path: the server creates the prepay order, and the client then launches
        // WeChat with it.
        FinancialApi.createTransaction(priceBean, priceID, payMoney, payType, new ResultCallback() {
            @Override
            public void onFailure(HttpResult result) {
                LogUtil.d("zxy", "createTransationFailed");
                callback.onPayFailed("1");
                resetPayState();
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtil.d("zxy", "createTransationSuccess");
                BaseResponse rsp = ResponseParser.parseResponse(jsonObject, CreateTransactionResponse.class);
                CreateTransactionResponse transaction = (CreateTransactionResponse) rsp.getRspObject();
                // Both checks are needed because a successful parse may still carry no transaction
                // object.
                if (rsp.isSuccess() && transaction != null) {
                    PayReq request = new PayReq();
                    LogUtil.d("zxy:requst->", request.toString());
                    request.appId = transaction.getAppId();
                    request.partnerId = transaction.getPartnerId();
                    request.prepayId = transaction.getPrepayId();
                    request.packageValue = transaction.getPackage();
                    request.nonceStr = transaction.getNoncestr();
                    request.timeStamp = transaction.getTimeStamp();
                    request.sign = transaction.getSign();
                    // The fields a PayReq needs are copied one by one from the server transaction.
                    if (msgApi.sendReq(request)) {//发送请求成功，等待微信回调后再从后台查是否支付成功
                        // State is stored only after WeChat accepted the request; the outcome then
                        // arrives through onWxPayResp.
                        payStatus = 10;
                        payCallback = callback;
                        FinancialManager.this.transaction = transaction;
                        selectedPrice = priceBean;
                    } else {//调用微信失败，重置状态
                        // Only the state is reset on this path; the callback passed in is not
                        // called.
                        resetPayState();
                    }
                } else {//获取预付单失败调用回调，重置状态
                    // A failed prepay order reports the server's message and clears the state.
                    String errString = rsp.failMsg();
                    callback.onPayFailed(errString);
                    resetPayState();
                }
            }
        });
    }

    public void checkAliPayTransaction(final PayResult payResult) {
        // Sends the SDK's memo, result and status so the server can verify the payment.
        FinancialApi.checkAlipayResult(new STCheckAliapyReq(payResult.getMemo()
                , payResult.getResult(), payResult.getResultStatus()), new ResultCallback() {
            @Override
            public void onFailure(HttpResult result) {
                LogUtil.d("ALIPAY", "FinancialManager->onFailure: error");
                // Uses payCallback, which the Alipay worker thread set before posting the result.
                payCallback.onPayFailed("-1000");
                resetPayState();
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                BaseResponse baseResponse = ResponseParser.parseResponse(jsonObject, STCheckAliapyRsp.class);
                if (baseResponse.isSuccess()) {
                    // The gift event is posted only when a user is logged in; the refresh and
                    // success callback run either way.
                    if (UserInfoManager.getUserInfo() != null) {
                        EventBus.getDefault().post(new EventMessages.GiftSendEvent());
                    }
                    refreshUserInfo();
                    payCallback.onPaySuccess();
                    resetPayState();
                } else {
                    LogUtil.d("ALIPAY", "FinancialManager->onSuccess: error" + baseResponse.failMsg());
                    payCallback.onPayFailed(baseResponse.failMsg());
                    resetPayState();
                }
            }
        });
    }

    public void init() {
        // The WeChat SDK requires the app to be registered before sendReq, so this must run before
        // chargeAccount.
        msgApi.registerApp(MetaDataUtil.getWeChatId());

    }

    /**
     * Three outcomes: a pending WeChat payment that succeeded is verified with the server, a
     * WeChat error is reported and cleared, and anything else only resets the state.
     */
    public void onWxPayResp(BaseResp payResp) {
        LogUtil.d("zxy", "weichatResp");
        // transaction != null 说明是由FinancialManager发起的微信支付
        if (payStatus == 10 && transaction != null && payResp.errCode == 0 && selectedPrice != null)//微信支付成功
        {
            // Verification reads payCallback and selectedPrice from the fields when the reply
            // arrives, so they must not be reset in the meantime.
            FinancialApi.checkTransactionStatus(transaction.TransactionId, new ResultCallback() {
                @Override
                public void onFailure(HttpResult result) {
                    payCallback.onPayFailed("1");
                    resetPayState();
                }

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    BaseResponse baseResponse = ResponseParser.parseResponse(jsonObject, CheckTransactionStatusResponse.class);
                    // Success needs the parse to succeed, a non-null body, and the exact string
                    // SUCCESS as the result info.
                    if (baseResponse.isSuccess() && baseResponse.getRspObject() != null
                            && ((CheckTransactionStatusResponse) baseResponse.getRspObject()).getResultInfo()
                            .equals("SUCCESS")) {
                        UserInfo userInfo = UserInfoManager.getUserInfo();
                        if (userInfo != null) {
                            // Adds the diamonds locally before the server refresh, for example a
                            // balance of 100 plus a price worth 60 shows 160 at once.
                            userInfo.setUserDiamond(userInfo.getUserDiamond() + selectedPrice
                                    .getDiamondAmount());
                            EventBus.getDefault().post(new EventMessages.GiftSendEvent());
                        }
                        refreshUserInfo();
                        payCallback.onPaySuccess();
                    } else {
                        String errMsg = baseResponse.failMsg();
                        payCallback.onPayFailed(errMsg);
                    }
                    // Resets in both branches, after the callback has run.
                    resetPayState();
                }
            });
        } else if (payResp.errCode != 0)//微信支付失败调用回调，重置状态
        {
            // payCallback may already be null here, for example when the WeChat response comes
            // with no pending payment.
            if (payCallback != null) {
                if (payResp.errCode == -2) {// BaseResp.ErrCode.ERR_USER_CANCEL，用户取消
                    payCallback.onPayFailed("2");
                } else {
                    payCallback.onPayFailed("3");
                }
            }
            // Cleared whether or not a callback was waiting.
            this.resetPayState();
        } else {
            // A zero errCode with no pending payment, or with a missing transaction or price, is
            // not verified; the state is just cleared.
            resetPayState();
        }
    }


}
