/*
 * Stand-in for the task library (com.huawei.hmf.tasks): a listener of a Task.
 */
package com.huawei.hmf.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
