// Stand-in for the KS3 storage SDK's com.ksyun.ks3.services.AuthResult: the signature of one
// request and the date it was signed for.
package com.ksyun.ks3.services;

public class AuthResult {
    private final String token;
    private final String date;

    public AuthResult(String token, String date) {
        this.token = token;
        this.date = date;
    }

    public String getToken() {
        return token;
    }
}
