/*
 * Groups Android permissions so a read permission stands for its write counterpart: storage write
 * maps to storage read, calendar write maps to calendar read, and phone state maps to itself.
 * getAliasPermission looks up that group key, and buildPermissionMap spreads each ItemInfo across
 * every permission in its group.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.Manifest;

import java.util.HashMap;
import java.util.List;

/**
 * 权限映射器
 */
class PermissionMapper {
    private static final HashMap<String, String> permissionAliases = new HashMap<>();

    static {
        permissionAliases.put(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionAliases.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionAliases.put(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_STATE);
        permissionAliases.put(Manifest.permission.READ_CALENDAR, Manifest.permission.READ_CALENDAR);
        permissionAliases.put(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
    }

    public static String getAliasPermission(String originPermission) {
        // Returns null for any permission outside the five mapped ones.
        return permissionAliases.get(originPermission);
    }

    /**
     * 给定条目列表，构建权限和对应条目的map
     *
     * @param itemInfoList 权限对应的条目列表
     * @return 所需权限以及该权限对应的条目map
     */
    public static HashMap<String, ItemInfo> buildPermissionMap(List<ItemInfo> itemInfoList) {
        HashMap<String, ItemInfo> permissionMap = new HashMap<>();
        for (ItemInfo itemInfo : itemInfoList) {
            // Every ItemInfo must return a non-null permission, since a switch on a null String
            // throws NullPointerException. Unlisted permissions, write ones included, are skipped,
            // and a later item in the same group replaces an earlier one.
            switch (itemInfo.getPermission()) {
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    permissionMap.put(Manifest.permission.READ_EXTERNAL_STORAGE, itemInfo);
                    permissionMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, itemInfo);
                    break;
                case Manifest.permission.READ_PHONE_STATE:
                    permissionMap.put(Manifest.permission.READ_PHONE_STATE, itemInfo);
                    break;
                case Manifest.permission.READ_CALENDAR:
                    permissionMap.put(Manifest.permission.READ_CALENDAR, itemInfo);
                    permissionMap.put(Manifest.permission.WRITE_CALENDAR, itemInfo);
                    break;
                default:
                    break;
            }
        }
        return permissionMap;
    }
}
