/*
 * Static helpers for dialogs and contexts. They resolve dialog padding, walk a Context's wrapper
 * chain to its Activity, style AlertDialog buttons from the values DialogConfigFactory provides,
 * and choose an AlertDialog theme. They also register or unregister broadcast receivers only while
 * the owning Activity is alive. findActivity (loop) and getActivity (recursion) both unwrap
 * ContextWrapper layers; isActivityFinished uses the first, isContextInvalid the second, and
 * registerReceiverSafely calls isContextInvalid before registering. Button styling has two steps:
 * applyButtonStyle sets the configured color and background, then applyButtonTextColor may
 * override the color for a button whose label matches a configured string.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Button;

import com.huawei.game.dev.gdp.android.sdk.R;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ActivityUtils {
    /**
     * Starts from the gdp_dialog_padding dimension. From API 22 on, it replaces that with the
     * theme's dialogPreferredPadding converted to pixels using the default display's metrics. A
     * missing display or any exception keeps the default.
     */
    public static int getDialogPadding(Activity activity) {
        int defaultPadding = activity.getResources().getDimensionPixelOffset(R.dimen.gdp_dialog_padding);
        try {
            if (Build.VERSION.SDK_INT >= 22) {
               // get dialogPreferredPadding attribute
                TypedValue padding = new TypedValue();
                DisplayMetrics dm = new DisplayMetrics();
                activity.getTheme().resolveAttribute(android.R.attr.dialogPreferredPadding,
                        padding, true);
                Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE))
                        .getDefaultDisplay();
                if (display != null) {
                    display.getMetrics(dm);
                    // padding.data holds the packed unit and value of the dimension, so converting
                    // it needs real metrics; that is why dm is filled from the display first.
                    return TypedValue.complexToDimensionPixelSize(padding.data, dm);
                }
            }
        } catch (Exception e) {
            Logger.error("DialogUtil", e.toString());
        }
        return defaultPadding;
    }

    /**
     * Steps down through base contexts until one is an Activity. A context that is not a
     * ContextWrapper, including null, ends the walk with null.
     */
    public static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity)
                return (Activity)context;
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }

    public static void setImmersiveMode(Dialog dialog) {
        if (dialog == null)
            return;
        // immersive sticky, fullscreen layout with hidden status and navigation bars
        dialog.getWindow().getDecorView()
                .setSystemUiVisibility(5638);
    }

    /**
     * Only AlertDialogs are handled. getButton returns null for absent buttons, so each existing
     * positive (-1), negative (-2) or neutral (-3) button is styled and the rest are skipped.
     */
    public static void applyButtonTheme(Context context, Dialog dialog) {
        AlertDialog alertDialog = dialog instanceof AlertDialog ? (AlertDialog) dialog : null;
        if (alertDialog == null)
            return;
        Button btnPositive = alertDialog.getButton(-1);
        if (btnPositive != null)
            applyButtonTextColor(context, btnPositive);
        Button btnNegative = alertDialog.getButton(-2);
        if (btnNegative != null)
            applyButtonTextColor(context, btnNegative);
        Button mBtnNeutral = alertDialog.getButton(-3);
        if (mBtnNeutral != null)
            applyButtonTextColor(context, mBtnNeutral);
    }

    /**
     * After the base style, it reads the count map, whose keys are used as string resource ids and
     * whose values are used as color resource ids. The first key whose string equals the button
     * text sets the color and ends the search. A null or empty map leaves the base style.
     */
    public static void applyButtonTextColor(Context context, Button button) {
        applyButtonStyle(context, button);
        Map<Integer, Integer> countMap = DialogConfigFactory.create().getCountMap();
        if (countMap == null || countMap.isEmpty())
            return;
        Iterator<Map.Entry<Integer, Integer>> it = countMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, Integer> entry = it.next();
            String label = context.getString(((Integer)entry.getKey()).intValue());
            boolean status = TextUtils.equals(label, button.getText());
            if (status) {
                button.setTextColor(context.getResources().getColor(((Integer)entry
                        .getValue()).intValue()));
                return;
            }
        }
    }

    /**
     * Picks the theme in priority order. A non-zero style id from getErrorCount wins. Next, a
     * positive RomAdapterUtils API level or a version code of 33 or more uses the context's own
     * theme. Otherwise it uses the device-default alert theme, dark only in night mode on API 29
     * or newer.
     */
    public static AlertDialog.Builder createAlertDialogBuilder(Context context) {
        MetricsProvider provider = DialogConfigFactory.create();
        int style = provider.getErrorCount();
        if (style != 0)
            return new AlertDialog.Builder(context, style);
        int apiVersion = RomAdapterUtils.getApiLevel();
        boolean emuiFlag = (apiVersion > 0 || RomAdapterUtils.getVersionCode() >= 33);
        if (emuiFlag)
            return new AlertDialog.Builder(context);
        // Masking uiMode with 0x30 keeps only the night-mode bits; 32 (0x20) is UI_MODE_NIGHT_YES.
        boolean nightModeFlag = ((context.getResources().getConfiguration()).uiMode & 0x30) == 32;
        if (nightModeFlag && Build.VERSION.SDK_INT >= 29) {
            style = android.R.style.Theme_DeviceDefault_Dialog_Alert;
        } else {
            style = android.R.style.Theme_DeviceDefault_Light_Dialog_Alert;
        }
        return new AlertDialog.Builder(context, style);
    }

    /**
     * getTotal supplies a color resource id and getCount a background resource id. A zero value
     * means none is configured and leaves that property of the button unchanged.
     */
    private static void applyButtonStyle(Context context, Button button) {
        MetricsProvider metricsProvider = DialogConfigFactory.create();
        if (metricsProvider.getTotal() != 0) {
            int colorId = metricsProvider.getTotal();
            if (colorId != 0)
                button.setTextColor(context.getResources().getColor(colorId));
        }
        if (metricsProvider.getCount() != 0) {
            int wdgId = metricsProvider.getCount();
            if (wdgId != 0)
                button.setBackgroundResource(wdgId);
        }
    }

    /**
     * Returns true only when the first task from getRunningTasks(1) holds exactly one activity and
     * its top activity's class name equals this activity's. A null activity, an empty list, a
     * multi-activity task or a SecurityException all give false.
     */
    public static boolean isSingleInTask(Activity activity) {
        if (activity == null) {
            Logger.error("DialogUtil", "isSingleInTask, activity is null");
            return false;
        }
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
            if (taskList != null && !taskList.isEmpty()) {
                ActivityManager.RunningTaskInfo task = taskList.get(0);
                if (task.numActivities == 1) {
                    // A missing top activity becomes an empty name, so the comparison fails
                    // instead of throwing.
                    String topActivity = (task.topActivity != null) ? task.topActivity.getClassName() : "";
                    String activityName = activity.getClass().getName();
                    return activityName.equals(topActivity);
                }
            }
        } catch (SecurityException e) {
            Logger.error("DialogUtil", "SecurityException " + e.toString());
            return false;
        }
        return false;
    }

    /**
     * A null context counts as finished, while a context with no Activity behind it counts as
     * alive.
     */
    public static boolean isActivityFinished(Context context) {
        if (context == null)
            return true;
        Activity activity = findActivity(context);
        if (activity != null && (activity.isFinishing() ||
                activity.isDestroyed())) {
            Logger.warn("DialogUtil", "activity has bean finished, cannot instance:" + activity);
            return true;
        }
        return false;
    }

    private static final String TAG = "ActivityUtils";

    /**
     * 获取最外层Activity
     * 
     * @param context 上下文
     * @return activity
     */
    public static Activity getActivity(Context context) {
        // Returns the context itself if it is an Activity, otherwise recurses into the base
        // context, ending with null at the first context that is not a wrapper.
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
        // Null inputs are ignored. unregisterReceiver throws IllegalArgumentException for a
        // receiver that is not registered, so a repeated call only logs a warning.
        if (receiver == null || context == null) {
            return;
        }

        try {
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

        // Returns early so that nothing is registered for a null context or against an Activity
        // that is finishing or destroyed.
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
        // This is the same test as isActivityFinished, but reached through the recursive
        // getActivity.
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            Logger.warn(TAG, "activity has bean finished, cannot instance:" + activity);
            return true;
        }

        return false;
    }
}
