/*
 * Builds one PermissionStatus per requested permission, in array order, from
 * ContextCompat.checkSelfPermission, then completes the caller's TaskCompletionSource with the
 * list within the same call. The user is never prompted, and an empty array completes the task
 * with an empty list.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.huawei.hmf.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads whether each permission is held; a missing one gets its reason tips shown.
 */
final class PermissionRequestHelper {
    private PermissionRequestHelper() {
    }

    static void queryPermissionStatus(Activity activity, String[] permissions,
        TaskCompletionSource<List<PermissionStatus>> source) {
        List<PermissionStatus> list = new ArrayList<>();
        for (String permission : permissions) {
            PermissionStatus status = new PermissionStatus();
            status.setPermission(permission);
            status.setPermissionAllowed(
                ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED);
            // showTips is always the opposite of the grant: a denied permission gives allowed
            // false and showTips true.
            status.setShowTips(!status.isPermissionAllowed());
            list.add(status);
        }
        source.setResult(list);
    }
}
