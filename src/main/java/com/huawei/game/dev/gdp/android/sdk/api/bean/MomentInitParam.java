/*
 * An immutable bundle of everything PgsMoment.init passes on, with nothing validated here. The
 * context is held strongly, so a kept instance keeps its Activity alive, whereas PgsMoment holds
 * that context only weakly. orientation is a plain int, so values other than 0 and 1 are not
 * rejected here.
 */
package com.huawei.game.dev.gdp.android.sdk.api.bean;

import android.content.Context;

/**
 * Init parameters; orientation 0 is portrait, 1 landscape.
 */
public class MomentInitParam {
    private final Context context;

    private final String appId;

    private final String clientId;

    private final String clientSecret;

    private final String cpAccessToken;

    private final int orientation;

    /**
     * Parameters are stored as given; null strings and contexts are accepted.
     */
    public MomentInitParam(Context context, String appId, String clientId, String clientSecret, String cpAccessToken,
        int orientation) {
        this.context = context;
        this.appId = appId;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.cpAccessToken = cpAccessToken;
        this.orientation = orientation;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getCpAccessToken() {
        return cpAccessToken;
    }

    public int getOrientation() {
        return orientation;
    }
}
