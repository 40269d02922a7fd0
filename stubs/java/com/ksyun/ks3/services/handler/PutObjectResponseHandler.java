// Stand-in for the KS3 storage SDK's com.ksyun.ks3.services.handler.PutObjectResponseHandler:
// the upload's progress and result, reported on the main thread.
package com.ksyun.ks3.services.handler;

import com.ksyun.ks3.exception.Ks3Error;

import org.apache.http.Header;

public abstract class PutObjectResponseHandler {
    public abstract void onTaskStart();

    public abstract void onTaskProgress(double progress);

    public abstract void onTaskSuccess(int statusCode, Header[] headers, StringBuffer response);

    public abstract void onTaskFailure(int statusCode, Ks3Error error, Header[] headers, String errorMsg,
                                       Throwable throwable, StringBuffer response);

    public abstract void onTaskFinish();

    public abstract void onTaskCancel();
}
