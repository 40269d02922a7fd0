/*
 * Handles one bridge payload and may answer through the given callback.
 */
package com.ksyun.android.ddlive.jsbridge;

public interface MessageHandler {

    void handle(String data, ResponseCallback callback);
}
