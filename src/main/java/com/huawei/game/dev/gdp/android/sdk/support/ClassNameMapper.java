/*
 * Rewrites a small fixed set of fully qualified class names to alternate names, but only when the
 * reported API level is 33 or higher. Any other name, and every name on lower levels, comes back
 * unchanged.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * 映射华为的SDK名字到荣耀
 */
public class ClassNameMapper {
    /**
     * Filled once by the static block with four entries and only read afterwards.
     */
    private static final HashMap<String, String> classMap = new HashMap<>();

    static {
        classMap.put("com.huawei.android.view.LayoutParamsEx", "com.hihonor.android.view.LayoutParamsEx");
        classMap.put("com.huawei.android.view.ExtDisplaySizeUtilEx",
                "com.hihonor.android.view.ExtDisplaySizeUtilEx");
        classMap.put("com.huawei.android.view.WindowManagerEx$LayoutParamsEx",
                "com.hihonor.android.view.WindowManagerEx$LayoutParamsEx");
        classMap.put("android.telephony.MSimTelephonyManager",
                "com.hihonor.android.telephony.MSimTelephonyManager");
    }

    /**
     * 重映射类名.
     *
     * @param name 名字
     * @return 映射的名字
     */
    public static String mapClassName(String name) {
        String newName = name;
        // 平台版本>=33
        if (RomAdapterUtils.getApiLevel() >= 33) {
            String map = classMap.get(name);
            // A name with no entry gives null, which TextUtils.isEmpty treats as empty, so the
            // input is kept. For example, at level 32 the LayoutParamsEx name is returned as is,
            // while at 33 it is swapped.
            if (!TextUtils.isEmpty(map)) {
                newName = map;
            }
        }

        return newName;
    }
}
