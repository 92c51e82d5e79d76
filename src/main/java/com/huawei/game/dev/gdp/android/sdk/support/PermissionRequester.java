/*
 * Handles Android runtime permissions with hmf tasks. queryProducts reports the status of each
 * permission, and purchaseProducts requests the permissions named by the map's keys. A request is
 * always started on the main thread, posted through a Handler when the caller is on another
 * thread. Its result goes through an internal completion source to a TaskResultHandler, which
 * completes the task returned to the caller.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PermissionRequester implements TaskClient {
    /**
     * Shared by the direct path and PermissionRunnable, so both send the same array and request
     * code to PermissionHelper.
     */
    private static void dispatchPermissionRequest(Activity activity, int requestCode,
            TaskCompletionSource<PermissionResult2> taskCompletionSource, List<String> permissions) {
        PermissionHelper.requestPermissions(activity, permissions.toArray(new String[0]), requestCode,
                taskCompletionSource);
    }

    /**
     * Hands the permission names to PermissionRequestHelper, which completes the returned task
     * with a status list.
     */
    @Override
    public Task<List<PermissionStatus>> queryProducts(Activity activity, List<String> permissions) {
        TaskCompletionSource<List<PermissionStatus>> taskCompletionSource = new TaskCompletionSource<>();
        new TaskCompletionSource().getTask().addOnCompleteListener(new TaskResultForwarder(taskCompletionSource));
        PermissionRequestHelper.queryPermissionStatus(activity, permissions.toArray(new String[0]),
                taskCompletionSource);
        return taskCompletionSource.getTask();
    }

    /**
     * Only the map's keys are used as permission names. The whole map goes to TaskResultHandler
     * along with the returned task's source.
     */
    @Override
    public Task<PermissionResult2> purchaseProducts(Activity activity, Map<String, ItemInfo> map, int requestCode) {
        TaskCompletionSource<PermissionResult2> taskCompletionSource = new TaskCompletionSource<>();
        TaskCompletionSource<PermissionResult2> requestSource = new TaskCompletionSource<>();
        Set<Map.Entry<String, ItemInfo>> entrySet = map.entrySet();
        // A raw list is used; it holds only the String keys of the map.
        ArrayList permissions = new ArrayList();
        for (Map.Entry entry : entrySet) {
            permissions.add(entry.getKey());
        }
        // the permission request has to be started on the main thread
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Posted requests run later, so this method may return before the request starts.
            new Handler(Looper.getMainLooper()).post(new PermissionRunnable(activity, permissions, requestCode,
                    requestSource));
        } else {
            dispatchPermissionRequest(activity, requestCode, requestSource, permissions);
        }
        // The listener is attached whichever thread path was taken, so the caller's task settles
        // only after the request source completes.
        requestSource.getTask().addOnCompleteListener(new TaskResultHandler(activity, taskCompletionSource, map));
        return taskCompletionSource.getTask();
    }

    /**
     * Captures everything the request needs, so it can run later on the main looper.
     */
    private static class PermissionRunnable implements Runnable {
        private final Activity activity;

        private final List<String> permissions;

        private final int requestCode;

        private final TaskCompletionSource<PermissionResult2> resultSource;

        public PermissionRunnable(Activity activity, List<String> permissions, int requestCode,
                TaskCompletionSource<PermissionResult2> resultSource) {
            this.activity = activity;
            this.permissions = permissions;
            this.requestCode = requestCode;
            this.resultSource = resultSource;
        }

        @Override
        public void run() {
            PermissionRequester.dispatchPermissionRequest(this.activity, this.requestCode, this.resultSource, this.permissions);
        }
    }
}
