/*
 * PgsMoment.checkAdult reports failures here as NOT_INIT, PARAM_INVALID or SERVER_REQUEST_FAILED.
 */
package com.huawei.game.dev.gdp.android.sdk.api.callback;

import com.huawei.game.dev.gdp.android.sdk.api.bean.Response;

/**
 * onSuccess gets 0 for a minor, 1 for an adult, anything else when not real-name verified.
 */
public interface CheckAdultCallback {
    void onSuccess(int result);

    void onFailure(Response response);
}
