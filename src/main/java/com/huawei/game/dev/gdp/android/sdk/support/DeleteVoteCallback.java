/*
 * Splits a request's outcome over separate callbacks: onSuccess carries the new id and onFailure
 * the server's code. onComplete does nothing by default, so implementers may skip it.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

/**
 * Result of a forum write request (publish, reply, delete vote).
 */
public interface DeleteVoteCallback {
    /**
     * No answer body, or the request itself failed.
     */
    void onError();

    /**
     * The server answered with a failure return code.
     */
    void onFailure(int code);

    void onSuccess(long id);

    /**
     * The request task ended unsuccessfully (reported besides onError).
     */
    default void onComplete() {
    }
}
