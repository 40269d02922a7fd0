/*
 * Helpers around the Umeng analytics agent. checkPermission tests one permission and is used by
 * getDeviceInfo before it reads the telephony device id. getDeviceInfo returns a JSON object with
 * mac and device_id. The reportCustomEvent overloads log each event at error level and pass it,
 * with an optional string map of attributes, to MobclickAgent using the application context.
 */
package com.ksyun.android.ddlive.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class UmengUtils {

    public static boolean checkPermission(Context context, String permission) {
        boolean result = false;
        // From API 23 the check goes through Context.checkSelfPermission, looked up by reflection;
        // any failure there counts as not granted.
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                Class<?> clazz = Class.forName("android.content.Context");
                Method method = clazz.getMethod("checkSelfPermission", String.class);
                int rest = (Integer) method.invoke(context, permission);
                if (rest == PackageManager.PERMISSION_GRANTED) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (Exception e) {
                result = false;
            }
        } else {
            // Before API 23 this asks PackageManager whether the app's own package holds the
            // permission.
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 获取系统信息
     */
    public static String getDeviceInfo(Context context) {
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = null;
            // Without READ_PHONE_STATE the telephony id stays null, and the fallbacks below decide
            // device_id.
            if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                device_id = tm.getDeviceId();
            }
            String mac = null;
            FileReader fstream = null;
            try {
                // The wlan0 sysfs address file is tried first and eth0 second; if both are
                // missing, the second FileNotFoundException reaches the outer catch and the method
                // returns null.
                fstream = new FileReader("/sys/class/net/wlan0/address");
            } catch (FileNotFoundException e) {
                fstream = new FileReader("/sys/class/net/eth0/address");
            }
            BufferedReader in = null;
            if (fstream != null) {
                try {
                    in = new BufferedReader(fstream, 1024);
                    // Only the first line is read; an IOException during the read is swallowed and
                    // leaves mac null.
                    mac = in.readLine();
                } catch (IOException e) {
                } finally {
                    if (fstream != null) {
                        try {
                            fstream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            json.put("mac", mac);
            // device_id falls back in order: telephony id, then the MAC address, then
            // Settings.Secure.ANDROID_ID.
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }
            if (TextUtils.isEmpty(device_id)) {
                device_id = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", device_id);
            return json.toString();
        } catch (Exception e) {
            // Any failure, including a JSON error, ends here and the method returns null.
            e.printStackTrace();
        }
        return null;
    }

    public static void reportCustomEvent(Context context, String eventId) {
        Log.e("UmentUtils", "event id = " + eventId);
        MobclickAgent.onEvent(context.getApplicationContext(), eventId);
        return;
    }

    public static void reportCustomEvent(Context context, String eventId, String key, String value) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(key, value);
        Log.e("UmentUtils", "event id = " + eventId + ",key = " + key + ",value = " + value);
        MobclickAgent.onEvent(context.getApplicationContext(), eventId, map);
        return;
    }

    public static void reportCustomEvent(Context context, String eventId, String key, String value, String key1, String value1) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(key, value);
        // If key1 equals key, the second put replaces the first value, so only one attribute is
        // sent.
        map.put(key1, value1);
        Log.e("UmentUtils", "event id = " + eventId + ",key = " + key + ",value = " + value + ",key = " + key1 + ",value = " + value1);
        MobclickAgent.onEvent(context.getApplicationContext(), eventId, map);
        return;
    }

    public static void reportCustomEvent(Context context, String eventId, HashMap<String, String> map) {
        StringBuilder builder = new StringBuilder();
        builder.append("event id = " + eventId);
        // A null map throws NullPointerException here, before anything is logged or reported.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            builder.append(",key = " + key + ",value = " + value);
        }
        Log.e("UmentUtils", builder.toString());
        MobclickAgent.onEvent(context.getApplicationContext(), eventId, map);
        return;
    }


}
