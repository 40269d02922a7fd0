package com.ksyun.android.ddlive.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ksyun.android.ddlive.api.request.PushApi;
import com.ksyun.android.ddlive.bean.push.PushPlatform;
import com.ksyun.android.ddlive.bean.push.PushVender;
import com.ksyun.android.ddlive.f.callback.ResultCallback;
import com.ksyun.android.ddlive.f.error.HttpResult;
import com.ksyun.android.ddlive.push.PushController;

import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送消息接收器: the JPush SDK broadcasts each custom message it receives; the payload is handed
 * to PushController, which passes it to the registered push listener. The id the SDK reports when it
 * registers is bound to the signed-in user at the server (no Baidu channel: from Android 7 only
 * JPush registers).
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            PushController.dispatchMessage(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE), context);
        } else if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            new PushApi().bindPush(PushVender.VENDER_JPUSH, PushPlatform.PLATFORM_ANDROID, null,
                    intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID), new ResultCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                        }

                        @Override
                        public void onFailure(HttpResult result) {
                        }
                    });
        }
    }
}
