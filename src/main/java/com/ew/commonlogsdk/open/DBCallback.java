/*
 * A single-method callback that is handed an int when some work finishes.
 */
package com.ew.commonlogsdk.open;

public interface DBCallback {
    void finish(int sign);
}
