package com.huawei.game.dev.gdp.android.sdk.support;

import com.huawei.game.dev.gdp.android.sdk.auth.user.bean.response.PgsAuthResponse;

/**
 * 游戏授权回调
 *
 */
public interface AuthCallback2 {

    /**
     * 游戏授权成功
     *
     * @param pgsAuthResponse pgsAuthResponse
     */
    void onSuccess(PgsAuthResponse pgsAuthResponse);

    /**
     * 游戏授权失败
     */
    void onFailure();
}
