/*
 * Answers connectivity questions: whether any network is up, whether Wi-Fi is the connected active
 * network, and whether the current link is metered. One ConnectivityManager is fetched from the
 * application context on first use and kept in a static field for all later calls. The metered
 * Wi-Fi answer comes from getMeteredState, which loads a class by reflection and returns 0, 1 or
 * 2. isMeteredWifi and isMeteredNetwork build on that result.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.regex.Pattern;

public class NetworkHelper {

    private static final Pattern IPV4_ADDRESS_PATTERN = Pattern.compile(
            "^(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)){3}$");

    /**
     * Cached after the first lookup, so later calls do not use their context to obtain the
     * manager.
     */
    private static ConnectivityManager connectivityManager = null;

    private static ConnectivityManager getConnectivityManager(Context appContext) {
        if (connectivityManager == null) {
            // Uses the application context so the cached manager does not keep an activity
            // reachable.
            connectivityManager =
                    (ConnectivityManager) appContext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return connectivityManager;
    }

    /**
     * Returns 2 for a metered wifi, 1 for a non-metered one and 0 if the state cannot be read.
     */
    public static int getMeteredState(Context context) {
        try {
            // The class name passes through RomPathResolver.resolve before loading; the looked-up
            // method must take exactly one Context.
            Class<?> clas =
                    Class.forName(RomPathResolver.resolve("com.huawei.android.net.wifi.WifiManagerCommonEx"));
            Method getHwMeteredHint = clas.getMethod("getHwMeteredHint", Context.class);
            // A fresh instance is built on every call through the no-argument constructor; no
            // reflective lookup is cached.
            Object ex = clas.newInstance();
            boolean result = (boolean) getHwMeteredHint.invoke(ex, context);
            // true maps to 2 (metered) and false to 1.
            return result ? 2 : 1;
        } catch (ClassNotFoundException cnfe) {
            Logger.e("NetworkUtil", "isMeteredWifi ClassNotFoundException, ex: " + cnfe.toString());
        } catch (NoSuchMethodException nme) {
            Logger.e("NetworkUtil", "isMeteredWifi NoSuchMethodException, ex: " + nme.toString());
        } catch (IllegalAccessException iae) {
            Logger.e("NetworkUtil", "isMeteredWifi IllegalAccessException: " + iae.toString());
        } catch (IllegalArgumentException iare) {
            Logger.e("NetworkUtil", "isMeteredWifi IllegalArgumentException: " + iare.toString());
        } catch (InvocationTargetException ite) {
            Logger.e("NetworkUtil", "isMeteredWifi InvocationTargetException: " + ite.toString());
        } catch (InstantiationException ie) {
            Logger.e("NetworkUtil", "isMeteredWifi InstantiationException: " + ie.toString());
        }
        // Reached only after one of the caught reflective failures has been logged.
        return 0;
    }

    /**
     * 检测网络是否可用（无论连接wifi还是流量）
     */
    public static boolean isNetworkConnected(Context context) {
        // A null context returns before the cached manager is consulted.
        if (context == null) return false;
        ConnectivityManager conMgr = getConnectivityManager(context);
        if (conMgr != null) {
            NetworkInfo ni = conMgr.getActiveNetworkInfo();
            // An active network that exists but is not yet connected counts as disconnected.
            return ni != null && ni.isConnected();
        } else {
            return false;
        }
    }

    public static boolean isMeteredWifi(Context context) {
        int meteredWifiState = getMeteredState(context);
        // Both 1 and the failure value 0 give false.
        return 2 == meteredWifiState;
    }

    public static boolean isMeteredNetwork(Context context) {
        if (context == null) return false;
        NetworkInfo ni = getConnectivityManager(context).getActiveNetworkInfo();
        if (ni != null && ni.isConnected()) {
            int type = ni.getType();
            // Connected mobile data always counts as metered, and Wi-Fi only when getMeteredState
            // reports 2, so a state of 0 treats Wi-Fi as unmetered. Other connection types give
            // false.
            return type == ConnectivityManager.TYPE_MOBILE || (type == ConnectivityManager.TYPE_WIFI && isMeteredWifi(context));
        }
        return false;
    }

    public static boolean isWifiConnected(Context context) {
        if (context == null) return false;
        NetworkInfo ni = getConnectivityManager(context).getActiveNetworkInfo();
        // Only the active network is examined, so Wi-Fi that is not the active network reports
        // false.
        if (ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI) {
            return ni.isConnected();
        }
        return false;
    }
}
