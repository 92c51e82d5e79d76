/*
 * Sends a blocking form POST through HttpExecutor.execute, so it must run off the main thread;
 * HTTP failures are logged and become a null result.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;

import com.huawei.game.dev.gdp.android.sdk.auth.user.bean.request.AgcAuthRequest;
import com.huawei.game.dev.gdp.android.sdk.auth.user.bean.response.AgcAuthResponse;
import com.huawei.game.dev.gdp.android.sdk.http.HttpException;
import com.huawei.game.dev.gdp.android.sdk.http.HttpExecutor;
import com.huawei.game.dev.gdp.android.sdk.http.HttpRequest;
import com.huawei.game.dev.gdp.android.sdk.http.HttpResponse;
import com.huawei.hms.network.base.common.FormBody;

/**
 * Developer token from the AGCAUTH endpoint (client credentials form).
 */
public final class AgcAuthClient {
    private static final AgcAuthClient INSTANCE = new AgcAuthClient();

    private AgcAuthClient() {
    }

    public static AgcAuthClient getInstance() {
        return INSTANCE;
    }

    /**
     * The token response, or null when the request fails.
     */
    public AgcAuthResponse authorize(Context context, AgcAuthRequest request) {
        // The client secret goes only into the form body, never the URL or the log line below.
        FormBody body = new FormBody.Builder().add("grant_type", request.getGrantType())
            .add("client_id", request.getClientId()).add("client_secret", request.getClientSecret()).build();
        // The URL is read from PreferenceReader under "AGCAUTH" on each call; if it gives null,
        // execute throws type 1 and this returns null.
        HttpRequest httpRequest = new HttpRequest.HttpRequestBuilder().setContext(context)
            .setUrl(PreferenceReader.getValue("AGCAUTH")).setMethod("POST").setBody(body)
            .setResponseClass(AgcAuthResponse.class).build();
        try {
            HttpResponse<AgcAuthResponse> response = HttpExecutor.execute(httpRequest);
            // A non-200 reply does not throw; its body is null, so null is returned for it as
            // well.
            return response.getBody();
        } catch (HttpException e) {
            Logger.error("AgcAuthClient", "authorize failed: " + e.getMessage());
            return null;
        }
    }
}
