/*
 * Reports an asynchronous outcome as either a typed result or an ExError.
 */
package com.ew.commonlogsdk.open;

public interface Callback<T> {
    void onSuccess(T result);

    /** The error may be null. */
    void onError(ExError error);
}
