/*
 * An immutable URL plus an int type; ProtocolAction opens the URL and uses the type only in its
 * warning log.
 */
package com.huawei.game.dev.gdp.android.sdk.auth.agreement.protocol;

public class ProtocolRequest {
    private final String url;

    private final int type;

    public ProtocolRequest(String url, int type) {
        this.url = url;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }
}
