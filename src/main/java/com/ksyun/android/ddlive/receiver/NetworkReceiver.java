/*
 * Turns each connectivity broadcast into a ConnectivityEvent posted on the default EventBus,
 * picking its code from the Wi-Fi and mobile network states.
 */
package com.ksyun.android.ddlive.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;

import com.ksyun.android.ddlive.event.EventMessages;

import org.greenrobot.eventbus.EventBus;

public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // 获取wifi连接状态

        State wifi = null;
        State mobile = null;

        // Either network type may be absent on a device, so its state stays null and the branches
        // that need it are skipped.
        if (manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
            wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                    .getState();
        }

        if (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
            mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                    .getState();
        }

        // Code 1 means Wi-Fi is present but not connected while mobile is connected. Code 2 means
        // both are present and neither is connected. Code 0 means Wi-Fi is connected, whatever
        // mobile is. Any other case, such as missing Wi-Fi info, posts nothing.
        if (wifi != null && mobile != null && State.CONNECTED != wifi
                && State.CONNECTED == mobile) {
            EventBus.getDefault().post(
                    new EventMessages.ConnectivityEvent(1));
        } else if (wifi != null && mobile != null
                && State.CONNECTED != wifi && State.CONNECTED != mobile) {
            EventBus.getDefault().post(
                    new EventMessages.ConnectivityEvent(2));
        } else if (wifi != null && State.CONNECTED == wifi) {
            EventBus.getDefault().post(
                    new EventMessages.ConnectivityEvent(0));
        }
    }

}
