/*
 * Checked exception thrown by HttpExecutor.execute; errorType is public and final, set once by the
 * constructor.
 */
package com.huawei.game.dev.gdp.android.sdk.http;

/**
 * A request that could not be sent or read. errorType: 1 bad request, 2 connect, 3 read, 4 parse.
 */
public class HttpException extends Exception {
    public final int errorType;

    public HttpException(int errorType, String message) {
        super(message);
        this.errorType = errorType;
    }
}
