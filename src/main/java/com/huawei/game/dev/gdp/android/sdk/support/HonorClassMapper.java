/*
 * Translates fully qualified class names into replacement names under a different package prefix,
 * so a caller can look up the alternative class. The table is filled once in the static
 * initializer and only read afterward. mapClassName returns the mapped name, or null when the
 * class has no entry.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import java.util.HashMap;

/**
 * 荣耀进行类名替换
 */
public class HonorClassMapper {
    /**
     * Keys and values use binary names with $ for nested classes, the form Class.forName expects.
     */
    private static final HashMap<String, String> CLASS_MAP = new HashMap<>();

    static {
        CLASS_MAP.put("com.huawei.android.pgmng.plug.PowerKit", "com.hihonor.android.pgmng.plug.PowerKit");
        CLASS_MAP.put("com.huawei.android.os.BuildEx$VERSION", "com.hihonor.android.os.Build$VERSION");
        // Some entries change the simple name as well as the package, so swapping the prefix alone
        // does not derive the value.
        CLASS_MAP.put("com.huawei.android.os.BuildEx", "com.hihonor.android.os.Build");
        CLASS_MAP.put("com.huawei.telephony.HuaweiTelephonyManager", "com.hihonor.android.telephony.HwTelephonyManager");
        CLASS_MAP.put("com.huawei.android.app.PackageManagerEx", "com.hihonor.android.app.PackageManagerEx");
        CLASS_MAP.put("com.huawei.android.app.LocaleHelperEx", "com.hihonor.android.app.LocaleHelperEx");
        CLASS_MAP.put("com.huawei.security.keystore.HwUniversalKeyStoreProvider", "com.hihonor.android.security.keystore.HwUniversalKeyStoreProvider");
        CLASS_MAP.put("com.huawei.cust.HwCfgFilePolicy", "com.hihonor.android.cust.HwCfgFilePolicy");
        CLASS_MAP.put("com.huawei.android.net.wifi.WifiManagerCommonEx", "com.hihonor.android.net.wifi.WifiManagerCommonEx");
        // This key and the HuaweiTelephonyManager key above map to the same HwTelephonyManager
        // target.
        CLASS_MAP.put("android.telephony.HwTelephonyManager","com.hihonor.android.telephony.HwTelephonyManager");
        CLASS_MAP.put("android.telephony.MSimTelephonyManager","com.hihonor.android.telephony.MSimTelephonyManager");
        CLASS_MAP.put("com.huawei.android.view.LayoutParamsEx","com.hihonor.android.view.LayoutParamsEx");
        CLASS_MAP.put("com.huawei.android.view.ExtDisplaySizeUtilEx","com.hihonor.android.view.ExtDisplaySizeUtilEx");
        CLASS_MAP.put("com.huawei.android.view.WindowManagerEx$LayoutParamsEx","com.hihonor.android.view.WindowManagerEx$LayoutParamsEx");
        CLASS_MAP.put("com.huawei.android.app.ActionBarEx","com.hihonor.android.app.ActionBarEx");
        CLASS_MAP.put("com.huawei.parentcontrol.ui.activity.ConfirmPasswordActivity","com.hihonor.parentcontrol.ui.activity.ConfirmPasswordActivity");
        CLASS_MAP.put("com.huawei.dataprivacycenter.MainActivity","com.hihonor.dataprivacycenter.MainActivity");
        CLASS_MAP.put("com.huawei.parentcontrol.ui.activity.HomeActivity","com.hihonor.parentcontrol.ui.activity.HomeActivity");
        CLASS_MAP.put("com.huawei.security.keystore.HwAttestationUtils","com.hihonor.security.keystore.HwAttestationUtils");
    }

    /**
     * Returns null for any name not in the table, including names that only appear as mapped
     * values.
     */
    public static String mapClassName(String className) {
        return CLASS_MAP.get(className);
    }

}
