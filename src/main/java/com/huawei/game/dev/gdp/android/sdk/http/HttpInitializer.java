/*
 * Stores the application context rather than the one passed, so an activity given here is not held
 * by the HttpClient singleton.
 */
package com.huawei.game.dev.gdp.android.sdk.http;

import android.content.Context;

public final class HttpInitializer {
    private HttpInitializer() {
    }

    /**
     * Gives requests built without a context the app context.
     */
    public static void init(Context context) {
        HttpClient.getInstance().setContext(context.getApplicationContext());
    }
}
