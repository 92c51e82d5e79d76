/*
 * The outcome of opening the forum plate; each branch carries a Response.
 */
package com.huawei.game.dev.gdp.android.sdk.api.callback;

import com.huawei.game.dev.gdp.android.sdk.api.bean.Response;

public interface PgsOpenCallback {
    void onSuccess(Response response);

    void onFailure(Response response);
}
