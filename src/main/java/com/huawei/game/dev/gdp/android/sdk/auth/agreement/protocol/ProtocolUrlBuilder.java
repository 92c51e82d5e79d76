/*
 * Base "u" and type 2 give "u?type=2&locale=" followed by LocaleUtils' locale. Nothing is
 * URL-encoded, and the base must not already carry a query.
 */
package com.huawei.game.dev.gdp.android.sdk.auth.agreement.protocol;

import android.content.Context;

import com.huawei.game.dev.gdp.android.sdk.support.LocaleUtils;
import com.huawei.game.dev.gdp.android.sdk.support.PreferenceReader;

/**
 * URL of an agreement page: type 1 the app market's, 2 the game center's.
 */
public final class ProtocolUrlBuilder {
    private ProtocolUrlBuilder() {
    }

    public static String buildUrl(Context context, int type) {
        return PreferenceReader.getValue("PRIVACY") + "?type=" + type + "&locale=" + LocaleUtils.getLocale();
    }
}
