/*
 * Recharge info: top-level prices plus a PriceList of offers, each a PriceListBean with a diamond
 * price, an amount, a goods name and a yuan price. The getters hand back the fields and the list
 * itself, with no copying and no null checks.
 */
package com.ksyun.android.ddlive.bean.protocol.response;

import java.util.List;

/**
 * Answer of /financial/getrechargeinfo.
 */
public class GetRechargeInfoResponse {
    public int PriceInYuan;
    public int DiamondPrice;
    public int CharmPrice;
    public List<PriceListBean> PriceList;

    public int getPriceInYuan() {
        return PriceInYuan;
    }

    public int getDiamondPrice() {
        return DiamondPrice;
    }

    public int getCharmPrice() {
        return CharmPrice;
    }

    public List<PriceListBean> getPriceList() {
        return PriceList;
    }

    /**
     * One recharge offer; its field names repeat the outer ones, so read them at the right level.
     */
    public static class PriceListBean {
        public int DiamondPrice;
        public int DiamondAmount;
        public String GoodsName;
        public int PriceInYuan;

        public int getDiamondPrice() {
            return DiamondPrice;
        }

        public int getDiamondAmount() {
            return DiamondAmount;
        }

        public String getGoodsName() {
            return GoodsName;
        }

        public int getPriceInYuan() {
            return PriceInYuan;
        }
    }
}
