/*
 * Single shared set of key names; getKeys returns the live HashSet, so adding or removing a name
 * there changes it for every later caller.
 */
package com.huawei.game.dev.gdp.android.sdk.http;

import java.util.Arrays;
import java.util.HashSet;

/**
 * JSON keys whose values are logged as they are; all others are masked.
 */
public final class LogKeyWhitelist {
    private static final LogKeyWhitelist INSTANCE = new LogKeyWhitelist();

    private final HashSet<String> keys = new HashSet<>(Arrays.asList("method", "rtnCode", "errMsg", "appId",
        "clientId", "showType", "pageSize", "zone", "locale", "clientVer", "versionCode", "tid", "pid", "cid"));

    private LogKeyWhitelist() {
    }

    public static LogKeyWhitelist getInstance() {
        return INSTANCE;
    }

    public HashSet<String> getKeys() {
        return keys;
    }
}
