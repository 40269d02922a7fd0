package com.ksyun.android.ddlive.utils;

import android.os.Build;

import java.util.UUID;

/**
 * A device id built from the build properties, so it needs no permission and stays the same
 * across installs on one device model.
 */
public class DeviceIdUtil {
    public static String getUniquePsuedoID() {
        String devInfo = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE
                + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        return UUID.nameUUIDFromBytes(devInfo.getBytes()).toString();
    }
}
