/*
 * Classifies the active network into a type code and a standard text. GetNetworkType checks, in
 * order, whether anything is connected, whether it is Wi-Fi, and whether it is mobile. Only mobile
 * connections are examined further: the type comes from the SIM's operator code and the standard
 * from the connection subtype. Every result is a fresh immutable NetworkType.
 */
package com.ksyun.android.ddlive.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The network the device uses, as the heartbeat report gives it: a Constants.ENUM_NETWORK_* type
 * and a standard ("WIFI", "2G", "3G", "4G", "" when unknown or offline).
 */
public class NetworkUtil {

    /**
     * An immutable pair of the type code and standard text; its constructor is package-private, so
     * callers outside the package can only read it.
     */
    public static class NetworkType {
        private final int type;
        private final String standard;

        NetworkType(int type, String standard) {
            this.type = type;
            this.standard = standard;
        }

        public int getType() {
            return type;
        }

        public String getStandard() {
            return standard;
        }
    }

    public static NetworkType GetNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Covers a missing ConnectivityManager, no active network, and a network that is still
        // connecting.
        if (info == null || !info.isConnected()) {
            return new NetworkType(Constants.ENUM_NETWORK_NO_SERVICE, "");
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return new NetworkType(Constants.ENUM_NETWORK_WIFI, "WIFI");
        }
        // Connections that are neither Wi-Fi nor mobile, such as Ethernet, get OTHER with an empty
        // standard.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return new NetworkType(Constants.ENUM_NETWORK_OTHER, "");
        }
        // For mobile data the type is the operator, not the transport: a SIM reporting "46001" on
        // an HSPA+ link gives CHINA_UNICOM with "3G".
        return new NetworkType(operatorType(context), mobileStandard(info.getSubtype()));
    }

    private static int operatorType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        // getSimOperator returns the operator code as a string, empty when there is no usable SIM;
        // empty and unlisted codes both end in OTHER.
        if (operator == null) {
            return Constants.ENUM_NETWORK_OTHER;
        }
        if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
            return Constants.ENUM_NETWORK_CHINA_MOBILE;
        }
        if (operator.equals("46001") || operator.equals("46006")) {
            return Constants.ENUM_NETWORK_CHINA_UNICOM;
        }
        if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
            return Constants.ENUM_NETWORK_CHINA_TELECOM;
        }
        return Constants.ENUM_NETWORK_OTHER;
    }

    private static String mobileStandard(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            default:
                // Any subtype not listed, including unknown and newer radio kinds, gives an empty
                // standard.
                return "";
        }
    }
}
