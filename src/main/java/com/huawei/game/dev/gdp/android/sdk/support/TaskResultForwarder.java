/*
 * Completion listener that copies the outcome of a permission-status list task into a
 * TaskCompletionSource, so the task owned by that source ends with the same result or exception.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

import java.util.List;

public class TaskResultForwarder implements OnCompleteListener<List<PermissionStatus>> {
    private final TaskCompletionSource<List<PermissionStatus>> completionSource;

    public TaskResultForwarder(TaskCompletionSource<List<PermissionStatus>> completionSource) {
        this.completionSource = completionSource;
    }

    @Override
    public void onComplete(Task<List<PermissionStatus>> task) {
        // A failed task is forwarded as a failure.
        if (task.isSuccessful()) {
            // The result reference is passed through unchanged, so an empty or null list still
            // completes the source successfully.
            completionSource.setResult(task.getResult());
        } else {
            completionSource.setException(task.getException());
        }
    }
}
