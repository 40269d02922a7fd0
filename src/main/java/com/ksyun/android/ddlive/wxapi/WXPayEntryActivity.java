package com.ksyun.android.ddlive.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.ksyun.android.ddlive.gift.FinancialManager;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * WeChat returns here after a pay request (WeChat looks for <package>.wxapi.WXPayEntryActivity).
 * The answer goes to FinancialManager, which asks the server whether the order was paid.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FinancialManager.getInstance().msgApi.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        FinancialManager.getInstance().onWxPayResp(resp);
    }
}
