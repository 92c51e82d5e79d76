/*
 * Callback contract that reports a list of ItemInfo entries for an activity, with a separate clear
 * step.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.app.Activity;

import java.util.List;

public interface CardExposureCallback {
    void clear();
    //上报
    void report(Activity activity, List<ItemInfo> list);
}
