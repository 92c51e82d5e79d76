/*
 * Holds one permission request for an activity and carries it to a result through a
 * TaskCompletionSource. requestPermissions checks the platform level, the activity and the
 * permission list. It then collects each item's title as a permission name and passes the names to
 * a PermissionRequester query. A PermissionStatusTask listener receives the activity, items,
 * request code, completion source and client, and finishes the flow when the query completes.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.app.Activity;
import android.os.Build;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限请求
 */
public class PermissionRequest {
    private Activity activity;

    private List<SettingItem> permissions;

    private int requestCode;

    private TaskCompletionSource<PermissionResult> completionSource;

    /**
     * 构造方法
     * 
     * @param activity         activity
     * @param permissions      权限列表
     * @param requestCode      请求码
     * @param completionSource taskCompletionSource
     */
    public PermissionRequest(Activity activity, List<SettingItem> permissions, int requestCode,
            TaskCompletionSource<PermissionResult> completionSource) {
        this.activity = activity;
        this.permissions = permissions;
        this.requestCode = requestCode;
        this.completionSource = completionSource;
    }

    private void notifyCancelled() {
        if (completionSource == null) {
            Logger.warn("PermissionControl", "completionSource is null");
            return;
        }

        PermissionResult result = new PermissionResult();
        // Result code -2 is what this class reports when runtime permissions do not apply on the
        // platform.
        result.setCode(-2);
        completionSource.setResult(result);
    }

    /**
     * 请求权限
     */
    public void requestPermissions() {
        // Runtime permissions start at API 23, so below that the caller gets -2 at once, with no
        // prompt.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            notifyCancelled();
            return;
        }

        // Unlike the version check, this check and the empty-list check only log and return; they
        // set no result on the completion source.
        if (activity == null) {
            Logger.warn("PermissionControl", "activity is null");
            return;
        }

        if (permissions == null || permissions.isEmpty()) {
            Logger.warn("PermissionControl", "permissionList is null");
            return;

        }

        TaskClient client = new PermissionRequester();
        List<String> permissionList = new ArrayList<String>();
        for (SettingItem settingItem : permissions) {
            // The title field carries the permission string, such as the storage permission names
            // set by PermissionUtils.
            permissionList.add(settingItem.getTitle());
        }
        Task<List<PermissionStatus>> task = client.queryProducts(activity, permissionList);
        task.addOnCompleteListener(new PermissionStatusTask(activity, permissions, requestCode, completionSource,
                client));
    }
}
