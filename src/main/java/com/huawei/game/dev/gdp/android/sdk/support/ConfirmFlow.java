/*
 * Shows a platform alert with the item's title and message. OK opens this app's details page in
 * system settings, and Cancel only closes the dialog. The dismiss listener completes the task
 * source with the result that was passed in, so every way of closing the dialog, back press
 * included, finishes the caller's task.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.huawei.hmf.tasks.TaskCompletionSource;

/**
 * For a permission refused for good: offers the app's settings screen, then hands the result on.
 */
final class ConfirmFlow {
    private ConfirmFlow() {
    }

    static void start(Activity activity, TaskCompletionSource<PermissionResult2> source, PermissionResult2 result,
        ItemInfo item) {
        new AlertDialog.Builder(activity).setTitle(item.getTitle()).setMessage(item.getMessage())
            .setPositiveButton(android.R.string.ok, (dialog, which) -> activity.startActivity(
                new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null))))
            .setNegativeButton(android.R.string.cancel, null)
            .setOnDismissListener(dialog -> source.setResult(result))
            .show();
    }
}
