/*
 * Static permission helpers. One builds an external storage read/write request and returns its
 * asynchronous result. Two check grant state synchronously, one from the context and one from an
 * array of result codes. hasPermissions returns true below Android 6.0, and both checks return
 * true for empty input.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限请求工具类
 */
public final class PermissionUtils {
    /**
     * 请求存储权限
     *
     * @param activity 父activity
     * @return 异步结果
     */
    public static Task<PermissionResult> requestStoragePermissions(Activity activity) {
        // Two items, write then read, each marked enabled and sent with request code 102.
        List<SettingItem> list = new ArrayList<>();

        SettingItem item1 = new SettingItem();
        item1.setTitle(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        item1.setEnabled(true);
        list.add(item1);

        SettingItem item2 = new SettingItem();
        item2.setTitle(Manifest.permission.READ_EXTERNAL_STORAGE);
        item2.setEnabled(true);
        list.add(item2);

        return requestPermissions(activity, list, 102);
    }

    private static Task<PermissionResult> requestPermissions(Activity activity, List<SettingItem> permissions, int code) {
        // The source is created before the request starts, so the request flow can complete the
        // returned task later, possibly after this method has returned.
        TaskCompletionSource<PermissionResult> completionSource = new TaskCompletionSource<PermissionResult>();
        PermissionRequest p = new PermissionRequest(activity, permissions, code, completionSource);
        p.requestPermissions();
        return completionSource.getTask();
    }

    /**
     * 判断是否有权限
     *
     * @param context     context
     * @param permissions 判断权限数组
     * @return 是否有权限
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // 小于6.0无需判断
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        // Stops at the first permission not granted; with one granted and one denied, the result
        // is false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断请求结果是否都同意
     * 
     * @param results 请求结果
     * @return 是否都同意
     */
    public static boolean allGranted(int[] results) {
        // Any value other than PERMISSION_GRANTED (0), such as PERMISSION_DENIED (-1), fails the
        // whole set.
        for (int result : results) {
            // check all PermissionsGrant
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
