/*
 * Bridges a permission task that yields PermissionResult2 to a TaskCompletionSource of
 * PermissionResult. On completion, if PermissionChecker reports no grant and the requested item
 * list is non-empty, the exposure callback is cleared. A result is then copied field by field into
 * a new PermissionResult and set on the source; null is set when there is no task or result.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

import java.util.List;

/**
 * class for result listener
 */
public class PermissionResultListener implements OnCompleteListener<PermissionResult2> {
    private CardExposureCallback callback;
    private List<ItemInfo> permissions;
    private TaskCompletionSource<PermissionResult> completionSource;

    public PermissionResultListener(CardExposureCallback callback, List<ItemInfo> permissions,
        TaskCompletionSource<PermissionResult> completionSource) {
        this.callback = callback;
        this.permissions = permissions;
        this.completionSource = completionSource;
    }

    @Override
    public void onComplete(Task<PermissionResult2> task) {
        // This runs before the null check, so the callback is cleared even when the task has no
        // result.
        if (!PermissionChecker.isGranted() && !permissions.isEmpty()) {
            callback.clear();
        }
        // On a null task or result the completion source is set with a null result, so anything
        // waiting on its task completes.
        if (task == null || task.getResult() == null) {
            Logger.error("PermissionResultTask", "onComplete, task is null");
            completionSource.setResult(null);
            return;
        }
        PermissionResult result = convertResult(task.getResult());
        completionSource.setResult(result);
    }

    /**
     * Copies permissions, grant results, rationale and request code; the argument must be
     * non-null, which onComplete checks first.
     */
    private PermissionResult convertResult(PermissionResult2 permissionResult2) {
        PermissionResult permissionResult = new PermissionResult();
        permissionResult.setPermissions(permissionResult2.getPermissions());
        permissionResult.setGrantResults(permissionResult2.getGrantResults());
        permissionResult.setRationale(permissionResult2.getRationale());
        permissionResult.setRequestCode(permissionResult2.getRequestCode());
        return permissionResult;
    }
}
