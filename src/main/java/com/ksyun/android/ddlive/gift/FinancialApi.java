/*
 * Request helpers for the payment flows that FinancialManager drives. Each static or instance
 * method wraps its arguments in a bean and posts it through exeRequestWithCookie, so the server
 * sees the logged-in user, and the reply comes back through the ResultCallback. createTransaction
 * and checkTransactionStatus serve the WeChat path, and createAlipayTransaction and
 * checkAlipayResult serve the Alipay path.
 */
package com.ksyun.android.ddlive.gift;

import com.ksyun.android.ddlive.api.request.BaseModelApi;
import com.ksyun.android.ddlive.bean.protocol.request.ChecktransactionstatusReq;
import com.ksyun.android.ddlive.bean.protocol.request.CreateTransactionReq;
import com.ksyun.android.ddlive.bean.protocol.request.GetRechargeInfoReq;
import com.ksyun.android.ddlive.bean.protocol.request.STCheckAliapyReq;
import com.ksyun.android.ddlive.bean.protocol.request.STCreateAlipayReq;
import com.ksyun.android.ddlive.bean.protocol.response.GetRechargeInfoResponse;
import com.ksyun.android.ddlive.f.callback.ResultCallback;

public class FinancialApi extends BaseModelApi {

    public static void createTransaction(GetRechargeInfoResponse.PriceListBean
                                                 price, int priceID, int payMoney, int payType, ResultCallback
                                                 listener) {
        String url = "/financial/createtransaction";
        // The selected price bean is sent along with its id, the real amount paid and the pay
        // type.
        exeRequestWithCookie(url, new CreateTransactionReq(price, priceID, payMoney, payType), listener);
    }


    /**
     * 支付宝支付：向业务服务器查询支付状态
     */
    public static void checkAlipayResult(STCheckAliapyReq stCheckAliapyReq, ResultCallback callback) {
        String url = "/financial/checkalipayresult";
        exeRequestWithCookie(url, stCheckAliapyReq, callback);
    }


    /**
     * 检查微信交易状态
     *
     * @param transactionId 交易ID
     */
    public static void checkTransactionStatus(String transactionId, ResultCallback callback) {
        String url = "/financial/checktransactionstatus";
        // The id comes from the transaction that createTransaction returned earlier.
        exeRequestWithCookie(url, new ChecktransactionstatusReq(transactionId), callback);
    }

    /**
     * 支付宝支付：生成订单信息
     *
     * @param orderInfo 订单描述
     */
    public static void createAlipayTransaction(String orderInfo, ResultCallback callback) {
        String url = "/financial/createalipaytransaction";
        exeRequestWithCookie(url, new STCreateAlipayReq(orderInfo), callback);
    }

    /**
     * 查询充值信息
     */
    public void getRechargeInfo(ResultCallback callback) {
        // Instance method, unlike the other four, so it needs a FinancialApi object.
        String url = "/financial/getrechargeinfo";
        exeRequestWithCookie(url, new GetRechargeInfoReq(), callback);
    }
}
