/*
 * A single-call contract: sign the player in using the given context and report through the
 * callback.
 */
package com.huawei.game.dev.gdp.android.sdk.auth.user.service.signin;

import android.content.Context;

import com.huawei.game.dev.gdp.android.sdk.support.SuccessCallback;

/**
 * Signs the player in to the account for one screen.
 */
public interface SignInService {
    void signIn(Context context, SuccessCallback callback);
}
