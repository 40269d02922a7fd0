/*
 * Callback pair signalling that a connection starts and stops.
 */
package com.ksyun.android.ddlive.jsbridge;

public interface ConnectionListener {
    public void start();
    public void stop();
}
