/*
 * Request carrying a single goods id, set by the constructor.
 */
package com.ksyun.android.ddlive.bean.protocol.request;

public class STCreateAlipayReq {

    public String GoodsId;
 
    public STCreateAlipayReq(String goodsId) {
        GoodsId = goodsId;
    }

}
