// Stand-in for the KS3 storage SDK's com.ksyun.ks3.model.acl.CannedAccessControlList.
package com.ksyun.ks3.model.acl;

public enum CannedAccessControlList {
    Private,
    PublicRead
}
