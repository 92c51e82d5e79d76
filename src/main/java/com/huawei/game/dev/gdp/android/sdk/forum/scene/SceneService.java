/*
 * Fetches a scene entry from the server in one blocking call. On each call it reads the app id,
 * access token, client id and context from the PgsMomentCache session, builds a POST form with the
 * scene id, and passes it to HttpExecutor, which parses the body as a GetSceneEntryResponse. One
 * instance serves every caller through the holder idiom.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.scene;

import com.huawei.game.dev.gdp.android.sdk.http.HttpException;
import com.huawei.game.dev.gdp.android.sdk.http.HttpExecutor;
import com.huawei.game.dev.gdp.android.sdk.http.HttpRequest;
import com.huawei.game.dev.gdp.android.sdk.http.HttpResponse;
import com.huawei.game.dev.gdp.android.sdk.support.ConstantKeys;
import com.huawei.game.dev.gdp.android.sdk.support.PgsMomentCache;
import com.huawei.game.dev.gdp.android.sdk.support.Logger;
import com.huawei.hms.network.base.common.FormBody;

import java.util.HashMap;
import java.util.Map;

/**
 * Looks a scene up on the server; synchronous, so callers run it off the main thread.
 */
public class SceneService {
    public static final String METHOD = "client.forum.scene.get";

    /**
     * Private, so getInstance is the only way to reach the instance.
     */
    private SceneService() {
    }

    /**
     * Holder's class is loaded on the first call, so the instance is made lazily and only once;
     * JVM class initialization guards this across threads.
     */
    public static SceneService getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Returns null when the request fails or has no body.
     */
    public GetSceneEntryResponse getSceneEntry(String sceneId) {
        Map<String, String> headers = new HashMap<>();
        // A fixed version code, sent as text in the sdkVersionCode header.
        headers.put("sdkVersionCode", String.valueOf(130001300));
        headers.put("appId", PgsMomentCache.getInstance().getSession().getAppId());
        FormBody body = new FormBody.Builder().add("method", METHOD).add("sceneId", sceneId)
            .add("cpAccessToken", PgsMomentCache.getInstance().getSession().getCpAccessToken())
            .add("clientId", PgsMomentCache.getInstance().getSession().getClientId()).build();
        HttpRequest request = new HttpRequest.HttpRequestBuilder().setContext(PgsMomentCache.getInstance().getContext())
            .setUrl(ConstantKeys.gxes).setMethod("POST").setHeaders(headers).setBody(body)
            .setResponseClass(GetSceneEntryResponse.class).build();
        // Only HttpException is caught; it is logged and turned into null, so callers must check
        // for null as well as checking rtnCode.
        try {
            HttpResponse response = HttpExecutor.execute(request);
            // The cast holds because the request named GetSceneEntryResponse as its response
            // class.
            return (GetSceneEntryResponse) response.getBody();
        } catch (HttpException e) {
            Logger.error("SceneService", "getSceneEntry error: " + e.getMessage());
            return null;
        }
    }

    private static final class Holder {
        private static final SceneService INSTANCE = new SceneService();
    }
}
