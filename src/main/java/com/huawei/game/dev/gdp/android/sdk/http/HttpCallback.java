/*
 * Handlers registered on HttpClient receive each completed request together with its response.
 */
package com.huawei.game.dev.gdp.android.sdk.http;

/**
 * Told of every response the executor receives.
 */
public interface HttpCallback {
    void onResponse(HttpRequest request, HttpResponse response);
}
