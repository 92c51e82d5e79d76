/*
 * Process-wide singleton shared by the HTTP classes: HttpInitializer stores the context that
 * requests fall back to, and HttpExecutor walks the handler list after each response.
 */
package com.huawei.game.dev.gdp.android.sdk.http;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the app context and the response handlers.
 */
public final class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();

    /**
     * Copy-on-write, so handlers can be added while HttpExecutor iterates on another thread.
     */
    private final List<HttpCallback> handlers = new CopyOnWriteArrayList<>();

    private Context context;

    private HttpClient() {
    }

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public void addHandler(HttpCallback handler) {
        handlers.add(handler);
    }

    List<HttpCallback> getHandlers() {
        return handlers;
    }

    Context getContext() {
        return context;
    }

    void setContext(Context context) {
        this.context = context;
    }
}
