/*
 * Classifies the device's current connection through getNetworkType, which uses the context from
 * FwManager to read Android's ConnectivityManager and maps the active network to one of the
 * NetworkType labels. isWifiConnection and isCmwap both start from that label, and isCmwap goes on
 * to read the mobile network's extra info only when the label is 2G. All methods are static and
 * the class keeps no state.
 */
package com.caltalia.framework.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

import com.caltalia.framework.FwManager;
import com.caltalia.framework.debug.LogUtil;

/**
 * Network status detection tool class
 */
public class NetWorkUtil {
    /** network type */
    public static class NetworkType {
        public static final String UNKNOWN = "unknown";
        public static final String WIFI = "wifi";
        public static final String NET_4G = "4G";
        public static final String NET_3G = "3G";
        public static final String NET_2G = "2G";
        public static final String NET_CMNET = "cmnet";
        public static final String NET_CMWAP = "cmwap";
    }

    private NetWorkUtil() {

    }

    /**
     * Always reports the network as available
     */
    @Deprecated
    public static boolean isNetworkAvailable() {
        return true;
    }

    @Deprecated
    private static boolean networkAvailable() {
        try {
            // With -c 1 and -w 5, ping sends one packet and exits with status 0 only if a reply
            // arrives within five seconds; waitFor blocks the calling thread until then.
            Process p = Runtime.getRuntime().exec("/system/bin/ping -c 1 -w 5 m.baidu.com");
            int status = p.waitFor();
            LogUtil.d("networkAvailable()->status:" + status + (status == 0 ? "（当前网络可用）" : "（当前网络不可用）"));
            return status == 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Get the network type
     */
    public static String getNetworkType() {
        Context context = FwManager.getContext();
        // Reading connectivity without ACCESS_NETWORK_STATE would throw a SecurityException, so
        // the method returns unknown instead of querying.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            return NetworkType.UNKNOWN;
        }
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // With no active network, for example in airplane mode, the result is null and the type is
        // unknown.
        if (networkInfo == null) {
            return NetworkType.UNKNOWN;
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.WIFI;
        } else {
            // The active network's own subtype needs no phone state permission, unlike
            // TelephonyManager.getNetworkType(), which throws without it on recent Android.
            int networkType = networkInfo.getSubtype();

            // Subtypes map to generations: for example, LTE gives 4G, HSPA gives 3G and EDGE gives
            // 2G. A subtype that matches no case leaves the switch and gets the 3G default below.
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return NetworkType.NET_2G;

                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return NetworkType.NET_3G;

                case TelephonyManager.NETWORK_TYPE_LTE:
                    return NetworkType.NET_4G;
            }
        }
        // Any other mobile network type counts as 3G
        return NetworkType.NET_3G;
    }

    /** Determine if it is a Cmwap network */
    public static boolean isCmwap() {
        String type = getNetworkType();
        // Only a 2G label leads to the APN check; every other label returns false without querying
        // the system.
        if (NetworkType.NET_2G.equals(type)) {
            try {
                ConnectivityManager conn = (ConnectivityManager) FwManager.getContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (conn != null) {
                    NetworkInfo info = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    if (info != null && info.isConnected()) {
                        // For a mobile network the extra info holds the APN name; equalsIgnoreCase
                        // on a null APN returns false.
                        String apn = info.getExtraInfo();
                        if (NetworkType.NET_CMWAP.equalsIgnoreCase(apn)) {
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        // Reached for non-2G types, for a missing or disconnected mobile network, for a different
        // APN, or for an exception swallowed by the empty catch.
        return false;
    }

    /** Determine if you are connected to a WIFI Hotspot */
    public static boolean isWifiConnection() {
        String type = getNetworkType();
        // "wifi".endsWith(type) is true only for the WIFI label among the values getNetworkType
        // returns; for example, "4G" or "unknown" gives false.
        return NetworkType.WIFI.endsWith(type);
    }
}
