/*
 * Returned by HttpExecutor.execute for every status it reads, success or not; body is filled only
 * for a 200 with a response class set.
 */
package com.huawei.game.dev.gdp.android.sdk.http;

/**
 * HTTP status, raw body and the body parsed into the request's response class.
 */
public class HttpResponse<T> {
    private final int responseCode;

    private final String message;

    private final String rawBody;

    private final T body;

    HttpResponse(int responseCode, String message, String rawBody, T body) {
        this.responseCode = responseCode;
        this.message = message;
        this.rawBody = rawBody;
        this.body = body;
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * The HTTP status, or null when the server sent none.
     */
    public Integer getStatus() {
        // HttpURLConnection reports -1 when it saw no valid status line, which becomes null here.
        return responseCode > 0 ? responseCode : null;
    }

    public String getMessage() {
        return message;
    }

    public String getErrorMessage() {
        // Any null body counts as an error, e.g. a 204 whose message is "No Content" gives "204 No
        // Content".
        return body == null ? responseCode + " " + message : null;
    }

    public String getRawBody() {
        return rawBody;
    }

    public T getBody() {
        return body;
    }
}
