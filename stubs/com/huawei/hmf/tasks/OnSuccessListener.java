/*
 * Stand-in for the task library (com.huawei.hmf.tasks): a listener of a Task.
 */
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
