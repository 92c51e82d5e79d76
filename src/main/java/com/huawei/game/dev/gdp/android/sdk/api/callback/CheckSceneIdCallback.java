/*
 * Both outcomes carry the scene id, which lets the receiver tell results apart.
 */
package com.huawei.game.dev.gdp.android.sdk.api.callback;

import com.huawei.game.dev.gdp.android.sdk.api.bean.Response;

public interface CheckSceneIdCallback {
    void onSuccess(String sceneId, int status);

    void onFailure(String sceneId, Response response);
}
