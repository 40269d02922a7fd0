package com.ksyun.android.ddlive.gift;

/**
 * errno is a String so server failure messages fit too.
 */
public interface PayCallback {
    /**
     * @param errno 错误码或服务端的失败信息，例如：
     *              1:请求失败
     *              2:用户取消微信支付
     *              3:微信支付失败
     *              -1000:支付宝支付失败
     */
    void onPayFailed(String errno);

    /**
     * 支付成功的回调
     */
    void onPaySuccess();
}
