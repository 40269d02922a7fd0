// Stand-in for the KS3 storage SDK's com.ksyun.ks3.exception.Ks3Error: why an upload failed.
package com.ksyun.ks3.exception;

public class Ks3Error {
    private final String message;

    public Ks3Error(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "Ks3Error: " + message;
    }
}
