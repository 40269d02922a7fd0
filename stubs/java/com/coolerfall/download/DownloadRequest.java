// Stand-in for the coolerfall download manager (com.coolerfall.download.DownloadRequest): what to
// download, where to, and whom to tell.
package com.coolerfall.download;

import android.content.Context;

public class DownloadRequest {
    int downloadId;
    String url;
    String destFilePath;
    int retryTime;
    DownloadCallback callback;

    public DownloadRequest setDownloadId(int downloadId) {
        this.downloadId = downloadId;
        return this;
    }

    public DownloadRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public DownloadRequest setDestFilePath(String destFilePath) {
        this.destFilePath = destFilePath;
        return this;
    }

    /** The host has one network; every type is allowed. */
    public DownloadRequest setAllowedNetworkTypes(Context context, int types) {
        return this;
    }

    /** How many times a failed download is tried again. */
    public DownloadRequest setRetryTime(int retryTime) {
        this.retryTime = retryTime;
        return this;
    }

    public DownloadRequest setDownloadCallback(DownloadCallback callback) {
        this.callback = callback;
        return this;
    }
}
