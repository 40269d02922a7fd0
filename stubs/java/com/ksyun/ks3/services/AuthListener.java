// Stand-in for the KS3 storage SDK's com.ksyun.ks3.services.AuthListener: the app signs each
// request (method, content type, date, content MD5, resource, headers).
package com.ksyun.ks3.services;

public interface AuthListener {
    AuthResult onCalculateAuth(String httpMethod, String contentType, String date, String contentMd5,
                               String resource, String headers);
}
