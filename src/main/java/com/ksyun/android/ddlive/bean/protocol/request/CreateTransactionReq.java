/*
 * Builds a transaction request from one price list entry plus caller-chosen type, trade way and
 * platform codes. The constructor copies price, amount and goods name from the entry, so the
 * request mirrors that entry as it was at construction. Setters can change any field afterwards.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

import com.ksyun.android.ddlive.bean.protocol.response.GetRechargeInfoResponse;

public class CreateTransactionReq
{

    /**
     * These initial values never survive construction, because the only constructor overwrites all
     * six fields.
     */
    public int   FeeAmount = 1;
    public int   TransactionType = 3;
    public int   TradeWay = 4;
    public int   VirtualAmount = 5;
    public String ExtraInfo = "";
    public int   CurrentPlatform = 2;

    /**
     * priceListBean must not be null, as its getters are called on it directly. FeeAmount takes
     * the diamond price, VirtualAmount the diamond amount, and ExtraInfo the goods name.
     */
    public CreateTransactionReq(GetRechargeInfoResponse.PriceListBean priceListBean , int type , int tradeWay  , int currentPlatform) {
        FeeAmount = priceListBean.getDiamondPrice();
        VirtualAmount = priceListBean.getDiamondAmount();
        TransactionType = type;
        TradeWay = tradeWay;
        ExtraInfo = priceListBean.getGoodsName();
        CurrentPlatform = currentPlatform;
    }

    public int getCurrentPlatform() {
        return CurrentPlatform;
    }

    public void setCurrentPlatform(int currentPlatform) {
        CurrentPlatform = currentPlatform;
    }

    public String getExtraInfo() {
        return ExtraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        ExtraInfo = extraInfo;
    }

    public int getFeeAmount() {
        return FeeAmount;
    }

    public void setFeeAmount(int feeAmount) {
        FeeAmount = feeAmount;
    }

    public int getTradeWay() {
        return TradeWay;
    }

    public void setTradeWay(int tradeWay) {
        TradeWay = tradeWay;
    }

    public int getTransactionType() {
        return TransactionType;
    }

    public void setTransactionType(int transactionType) {
        TransactionType = transactionType;
    }

    public int getVirtualAmount() {
        return VirtualAmount;
    }

    public void setVirtualAmount(int virtualAmount) {
        VirtualAmount = virtualAmount;
    }

}
