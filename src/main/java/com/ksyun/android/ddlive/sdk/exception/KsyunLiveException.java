package com.ksyun.android.ddlive.sdk.exception;

/**
 * Thrown when the live SDK is given a configuration it cannot use.
 */
public class KsyunLiveException extends Exception {
    public KsyunLiveException(String message) {
        super(message);
    }
}
