/*
 * Receives the string reply sent back for a bridge message.
 */
package com.ksyun.android.ddlive.jsbridge;

public interface ResponseCallback {

    void onResult(String data);

}
