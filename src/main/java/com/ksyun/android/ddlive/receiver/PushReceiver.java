package com.ksyun.android.ddlive.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ksyun.android.ddlive.push.PushController;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送消息接收器: the JPush SDK broadcasts each custom message it receives; the payload is handed
 * to PushController, which passes it to the registered push listener.
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            PushController.dispatchMessage(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE), context);
        }
    }
}
