/*
 * A static registry that maps a screen class to its sign-in service. It is backed by a
 * ConcurrentHashMap, so screens can register and unregister while others look services up. An
 * entry stays in the map until the screen unregisters it.
 */
package com.huawei.game.dev.gdp.android.sdk.auth.user.service.signin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The sign-in service of each screen class; a screen registers its own while it is shown.
 */
public final class SignInServiceFactory {
    private static final Map<Class<?>, SignInService> SERVICES = new ConcurrentHashMap<>();

    private SignInServiceFactory() {
    }

    public static void register(Class<?> activityClass, SignInService service) {
        SERVICES.put(activityClass, service);
    }

    public static void unregister(Class<?> activityClass) {
        SERVICES.remove(activityClass);
    }

    public static SignInService getService(Class<?> activityClass) {
        // A null class returns null without touching the map, because ConcurrentHashMap throws on
        // a null key; an unregistered class also yields null.
        return activityClass == null ? null : SERVICES.get(activityClass);
    }
}
