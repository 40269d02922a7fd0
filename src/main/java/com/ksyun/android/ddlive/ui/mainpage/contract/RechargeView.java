/*
 * Declares the wallet recharge screen: home info, the conversion text and the price list, then
 * loading, toast and result callbacks.
 */
package com.ksyun.android.ddlive.ui.mainpage.contract;

import java.util.List;
import com.ksyun.android.ddlive.bean.protocol.response.GetRechargeInfoResponse;
import com.ksyun.android.ddlive.bean.protocol.response.HomePageInfoResponse;

/**
 * Wallet recharge screen.
 */
public interface RechargeView {

    interface RechargeViewCallback {
        void showHomeInfo(HomePageInfoResponse homeInfo);

        void showConversion(String conversion);

        void showPrices(List<GetRechargeInfoResponse.PriceListBean> priceBeans);

        /**
         * The empty case and a failed load are separate callbacks, so the view can show them
         * differently.
         */
        void onRechargeEmpty();

        void onLoadFailed();

        void onRechargeSuccess();

        void dismissLoading();

        void showToast(String message);
    }
}
