package com.huawei.game.dev.gdp.android.sdk.support;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.IntentFilter;

/**
 * Activity工具类.
 */
public class ActivityUtils {
    private static final String TAG = "ActivityUtils";

    /**
     * 获取最外层Activity
     * 
     * @param context 上下文
     * @return activity
     */
    public static Activity getActivity(Context context) {
        // Unwraps nested ContextWrappers recursively until an Activity is found; returns null for
        // application or service contexts.
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            final ContextWrapper cw = (ContextWrapper) context;
            return getActivity(cw.getBaseContext());
        }
        return null;
    }

    /**
     * 注销广播.
     * 
     * @param context  context
     * @param receiver receiver
     */
    public static void unregisterReceiverSafely(Context context, BroadcastReceiver receiver) {
        if (receiver == null || context == null) {
            return;
        }

        try {
            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // which is logged and swallowed.
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Logger.warn(TAG, "unregisterReceiver error:" + e.toString());
        }
    }

    /**
     * 注册广播.
     * 
     * @param context       context
     * @param intentFilter  intentFilter
     * @param receiver      receiver
     */
    public static void registerReceiverSafely(Context context, IntentFilter intentFilter, BroadcastReceiver receiver) {
        if (intentFilter == null || receiver == null) {
            // 意图过滤为null 或接收器为null
            return;
        }

        // Skips registration when the context is null or its activity is finishing or destroyed.
        if (isContextInvalid(context)) {
            return;
        }

        try {
            context.registerReceiver(receiver, intentFilter);
        } catch (IllegalArgumentException e) {
            Logger.warn(TAG, "registerReceiver error:" + e.toString());
        }
    }

    /**
     * 判断Context是否无效
     * 
     * @param context 上下文
     * @return Context为null或所属Activity已结束时返回true
     */
    public static boolean isContextInvalid(Context context) {
        // 判断上下文为null
        if (context == null) {
            return true;
        }

        // 判断所属Activity是否已结束
        Activity activity = getActivity(context);
        // Contexts with no owning activity are treated as valid.
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            Logger.warn(TAG, "activity has bean finished, cannot instance:" + activity);
            return true;
        }

        return false;
    }

}
