/*
 * Reads the Wi-Fi SSID and general connectivity through the system services of the application
 * context. The SSID is cached for the process after its first read. While the SDK is disabled, the
 * SSID comes back as "" and isNetworkConnected reports true.
 */
package com.ew.commonlogsdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class NetworkUtils {
    /**
     * Filled once and never refreshed, so a later network change is not reflected.
     */
    private static String ssid;
    private static NetworkInfo activeNetworkInfo;

    /**
     * 获取wifi信息
     *
     * @param context the context
     * @return the wifi ssid
     */
    public static String getWifiSsid(Context context) {
        if (!SdkConfig.sdkEnabled) {
            return "";
        } else {
            if (ssid == null) {
                WifiManager wifiManager = (WifiManager)
                        context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // Strips the quotes and angle brackets Android puts around SSIDs, so "\"Home\""
                // becomes Home and "<unknown ssid>" becomes "unknown ssid", which the next check
                // turns into "".
                ssid = wifiManager
                        .getConnectionInfo()
                        .getSSID()
                        .replace("\"", "")
                        .replace("<", "")
                        .replace(">", "");

                if (ssid.equals("unknown ssid")) {
                    ssid = "";
                }
            }
            return ssid;
        }
    }

    /**
     * 是否有网络连接
     *
     * @param context the context
     * @return  the boolean
     */
    public static boolean isNetworkConnected(Context context) {
        boolean connected = false;

        if (!SdkConfig.sdkEnabled) {
            // A disabled SDK reports connected without querying the system.
            connected = true;
        } else {
            // Overwritten on every call; it holds only the most recent lookup.
            activeNetworkInfo = NetworkUtils.getActiveNetwork(context);
            if (activeNetworkInfo != null) {
                connected = activeNetworkInfo.isConnected();
            }
        }

        return connected;
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        NetworkInfo ni = null;

        ConnectivityManager cm = (ConnectivityManager)
                context.getApplicationContext().
                        getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // A missing ConnectivityManager gives null, which isNetworkConnected treats as not
        // connected.
        if (cm != null) {
            ni = cm.getActiveNetworkInfo();
        }
        return ni;
    }
}
