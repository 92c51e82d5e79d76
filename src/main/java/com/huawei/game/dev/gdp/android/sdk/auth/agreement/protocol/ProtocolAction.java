/*
 * Opens the request's URL through an ACTION_VIEW intent. ProtocolLoader is the public way to get
 * one, since the constructor is package-private. NEW_TASK lets a non-Activity context start the
 * browser, and when no app can handle the intent the request type is only logged as a warning.
 */
package com.huawei.game.dev.gdp.android.sdk.auth.agreement.protocol;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.huawei.game.dev.gdp.android.sdk.support.Logger;

/**
 * Opens an agreement page in the browser.
 */
public class ProtocolAction {
    private final Context context;

    private final ProtocolRequest request;

    ProtocolAction(Context context, ProtocolRequest request) {
        this.context = context;
        this.request = request;
    }

    public void open() {
        // Uri.parse does not validate, so a malformed URL goes into the intent as it is.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(request.getUrl()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn("ProtocolAction", "no browser for protocol " + request.getType());
        }
    }

    public static class ProtocolLoader {
        private final Context context;

        private final ProtocolRequest request;

        public ProtocolLoader(Context context, ProtocolRequest request) {
            this.context = context;
            this.request = request;
        }

        /**
         * Each call builds a new action from the same context and request; nothing is cached.
         */
        public ProtocolAction load() {
            return new ProtocolAction(context, request);
        }
    }
}
