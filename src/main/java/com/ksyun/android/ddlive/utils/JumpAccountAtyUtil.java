package com.ksyun.android.ddlive.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ksyun.android.ddlive.ui.mainpage.view.myinfo.MyAccountActivity;

/**
 * Opens the account screen, where the user recharges.
 */
public class JumpAccountAtyUtil {
    public static void jumpChargeAty(Context context) {
        Intent intent = new Intent(context, MyAccountActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
