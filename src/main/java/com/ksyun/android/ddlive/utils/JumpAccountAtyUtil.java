package com.ksyun.android.ddlive.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ksyun.android.ddlive.bean.business.GlobalInfo;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.MyAccountActivity;
import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.MyAccountJSBridgeActivity;

/**
 * Opens the account screen, where the user recharges: the web wallet at the address the global
 * config gives (GlobalInfo.getMyAccountUrl), else the native one.
 */
public class JumpAccountAtyUtil {
    public static void jumpChargeAty(Context context) {
        Intent intent = new Intent(context, MyAccountActivity.class);
        if (!TextUtils.isEmpty(GlobalInfo.getMyAccountUrl())) {
            intent.setClass(context, MyAccountJSBridgeActivity.class).putExtra("url", GlobalInfo.getMyAccountUrl());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
