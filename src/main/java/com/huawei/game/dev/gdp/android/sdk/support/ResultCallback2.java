package com.huawei.game.dev.gdp.android.sdk.support;

import com.huawei.game.dev.gdp.android.sdk.api.bean.Response;

/**
 * Receives the Response once an operation completes.
 */
public interface ResultCallback2 {
    /**
     * Process the result
     *
     * @param result :Results
     */
    void onResult(Response result);

}
