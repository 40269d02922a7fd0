package com.ksyun.android.ddlive.ui.enterance.model;

/**
 * Answer of /universal/queryuploadinfo: where an upload goes (bucket, object key, KS3 domain) and
 * the URL it can be downloaded from afterwards.
 */
public class Ks3UploadInfo {
    public String BucketName;
    public String ObjectKey;
    public String DownloadUrl;
    public String Ks3Domain;

    public String getBucketName() {
        return BucketName;
    }

    public String getObjectKey() {
        return ObjectKey;
    }

    public String getDownloadUrl() {
        return DownloadUrl;
    }

    public String getKs3Domain() {
        return Ks3Domain;
    }
}
