/*
 * Appends encoded query parameters to a URL one at a time, using '?' for the first and '&' once
 * the URL already holds a '?'.
 */
package com.ksyun.android.ddlive.utils;

import android.net.Uri;

/**
 * Adds the user's ids to the address of a web page of the service.
 */
public class UrlUtil {
    public static String addIdToUrl(String url, int businessId) {
        return appendParam(url, "BusinessId", String.valueOf(businessId));
    }

    public static String add2IdTypeToUrl(String url, String cookie, int businessId, int openId) {
        // With url "a/b", cookie "k", businessId 7 and openId 9 the result is
        // "a/b?UserKey=k&BusinessId=7&OpenId=9"; a null url stays null through all three appends.
        String result = appendParam(url, "UserKey", cookie);
        result = appendParam(result, "BusinessId", String.valueOf(businessId));
        return appendParam(result, "OpenId", String.valueOf(openId));
    }

    private static String appendParam(String url, String name, String value) {
        if (url == null) {
            return null;
        }
        String separator = url.contains("?") ? "&" : "?";
        // A null value is sent as an empty parameter.
        return url + separator + name + "=" + Uri.encode(value == null ? "" : value);
    }
}
