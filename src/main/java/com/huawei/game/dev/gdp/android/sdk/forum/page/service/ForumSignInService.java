/*
 * Lets a forum screen answer sign-in checks while it is in front. Once the service is added as a
 * lifecycle observer, each resume registers it in SignInServiceFactory under its screen class, and
 * destroy removes that entry. signIn reports success only when a session exists and an access
 * token is found.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.service;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.huawei.game.dev.gdp.android.sdk.auth.user.service.signin.SignInService;
import com.huawei.game.dev.gdp.android.sdk.auth.user.service.signin.SignInServiceFactory;
import com.huawei.game.dev.gdp.android.sdk.support.AccountService;
import com.huawei.game.dev.gdp.android.sdk.support.ActivityUtils;
import com.huawei.game.dev.gdp.android.sdk.support.PgsMomentCache;
import com.huawei.game.dev.gdp.android.sdk.support.SuccessCallback;

/**
 * A forum screen's sign-in service, registered for its screen class while the screen is in front:
 * it takes the signed-in account's token into the session (onStart tells a failure).
 */
public class ForumSignInService implements SignInService, LifecycleEventObserver {
    private final Class<?> screenClass;

    /**
     * Holds the screen seen at the last resume, used when signIn's context yields no activity; it
     * is cleared on destroy.
     */
    private Activity screen;

    protected ForumSignInService(Class<?> screenClass) {
        this.screenClass = screenClass;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            // A lifecycle owner that is not an Activity leaves no fallback screen.
            screen = source instanceof Activity ? (Activity) source : null;
            SignInServiceFactory.register(screenClass, this);
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            screen = null;
            // Unregisters only if the entry is still this instance, so a service registered later
            // for the same class is kept.
            if (SignInServiceFactory.getService(screenClass) == this) {
                SignInServiceFactory.unregister(screenClass);
            }
        }
    }

    /**
     * Callers may pass a non-screen context; the account is then asked through this screen.
     */
    @Override
    public void signIn(Context context, SuccessCallback callback) {
        Activity activity = ActivityUtils.getActivity(context);
        // A missing session and an empty token both send the caller down the onStart path instead
        // of onSuccess.
        if (PgsMomentCache.getInstance().getSession() == null || TextUtils.isEmpty(
            AccountService.getInstance().getAccessToken(activity != null ? activity : screen))) {
            callback.onStart();
            return;
        }
        callback.onSuccess();
    }
}
