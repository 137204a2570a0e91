/*
 * Static helpers for CDN tracing: the timestamp used for probeTime, a network-type label,
 * blank-string and IP-literal checks, DNS lookup, and asynchronous upload of a report line on a
 * newly started thread.
 */
package com.huawei.updatesdk.sdk.service.cdn;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.conn.util.InetAddressUtils;

public class CdnUtils {
    public static String getCurrentTime() {
        // A new SimpleDateFormat is built per call because the class is not thread-safe; the time
        // is in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String getNetWorkType(Context context) {
        if (context == null) {
            return "UNKNOWN";
        }
        String str = "UNKNOWN";
        @SuppressWarnings("deprecation")
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            return str;
        }
        String extraInfo = activeNetworkInfo.getExtraInfo();
        // Type 0 is ConnectivityManager.TYPE_MOBILE, which reports the network's extra info when
        // present, and type 1 is TYPE_WIFI; every other type falls back to "UNKNOWN".
        switch (activeNetworkInfo.getType()) {
            case 0:
                return isEmptyOrNull(extraInfo) ? str : extraInfo;
            case 1:
                return "WIFI";
            default:
                return str;
        }
    }

    public static boolean isEmptyOrNull(String str) {
        // Whitespace-only strings count as empty, so "  " returns true.
        return str == null || str.trim().equals("");
    }

    public static boolean isIPAdress(String str) {
        if (InetAddressUtils.isIPv4Address(str) || InetAddressUtils.isIPv6Address(str)) {
            return true;
        }
        return false;
    }

    public static InetAddress[] resolverDns(String str) {
        try {
            return InetAddress.getAllByName(str);
        } catch (UnknownHostException e) {
            // An unknown host yields null rather than an empty array, so callers must check for
            // null.
            return null;
        }
    }

    protected static void uploadMessage(String str) {
        // Starts one unpooled thread per message and returns at once; the caller gets no result or
        // error back.
        new Thread(new UploadMessageRunnable(str)).start();
    }
}
