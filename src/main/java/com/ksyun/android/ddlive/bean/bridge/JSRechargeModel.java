package com.ksyun.android.ddlive.bean.bridge;

import com.ksyun.android.ddlive.bean.protocol.response.GetRechargeInfoResponse;

/**
 * Recharge request a web page sends through the JS bridge (JSON read by Gson): the goods bought
 * and the trade way (1 WeChat pay, 2 Alipay).
 */
public class JSRechargeModel {
    private int DiamondPrice;
    private int DiamondAmount;
    private String GoodsName;
    private int PriceInYuan;
    private int TradeWay;

    public int getDiamondPrice() {
        return DiamondPrice;
    }

    public String getGoodsName() {
        return GoodsName;
    }

    public int getTradeWay() {
        return TradeWay;
    }

    /**
     * The same goods as the price list entry the recharge screen would pass on.
     */
    public GetRechargeInfoResponse.PriceListBean generatePriceListBean() {
        GetRechargeInfoResponse.PriceListBean bean = new GetRechargeInfoResponse.PriceListBean();
        bean.DiamondPrice = DiamondPrice;
        bean.DiamondAmount = DiamondAmount;
        bean.GoodsName = GoodsName;
        bean.PriceInYuan = PriceInYuan;
        return bean;
    }
}
