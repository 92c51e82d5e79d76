/*
 * Single-method callback taking a Response, so a lambda can implement it.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import com.huawei.game.dev.gdp.android.sdk.api.bean.Response;

public interface AuthCallback {
    void onResult(Response result);
}
