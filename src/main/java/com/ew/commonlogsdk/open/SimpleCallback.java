/*
 * A one-method callback that hands back a result with no error path.
 */
package com.ew.commonlogsdk.open;

public interface SimpleCallback<T> {
    void callback(T result);
}
