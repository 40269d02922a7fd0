/*
 * Marker interface: a RongIMClient connection status listener under this package's name.
 */
package com.ksyun.android.ddlive.chat.listener;

import io.rong.imlib.RongIMClient;

public interface ConnectionListener extends RongIMClient.ConnectionStatusListener {

}
