/*
 * Converts JSON text to objects and back through one static Gson instance, which Gson allows to be
 * shared across threads.
 */
package com.ksyun.android.ddlive.utils;

import com.google.gson.Gson;

/**
 * JSON to bean and back.
 */
public class GsonUtil {
    private static final Gson gson = new Gson();

    public static <T> T json2Bean(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public static String bean2Json(Object bean) {
        return gson.toJson(bean);
    }
}
