/*
 * One result path: success, cancel and not-init all arrive here.
 */
package com.huawei.game.dev.gdp.android.sdk.api.callback;

import com.huawei.game.dev.gdp.android.sdk.api.bean.Response;

public interface PgsCloseCallback {
    void onResult(Response response);
}
