/*
 * requestPermissions hands its arguments to a new RequestFragment and adds it; the fragment asks
 * in onCreate and, on the answer, updates PermissionChecker, removes itself and completes the
 * TaskCompletionSource. filterList and getStatusCode prepare items and map statuses for callers.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;

import com.huawei.hmf.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs the system permission dialog through a headless fragment and hands its answer on.
 */
final class PermissionHelper {
    private PermissionHelper() {
    }

    static void requestPermissions(Activity activity, String[] permissions, int requestCode,
        TaskCompletionSource<PermissionResult2> source) {
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.requestCode = requestCode;
        fragment.source = source;
        // The tag holds the request code; commitAllowingStateLoss lets the add go through even
        // after the activity saved its state.
        activity.getFragmentManager().beginTransaction().add(fragment, "gdp_permission_" + requestCode)
            .commitAllowingStateLoss();
    }

    /**
     * The wanted items with a known permission, one per permission.
     */
    static List<ItemInfo> filterList(List<ItemInfo> items) {
        List<ItemInfo> result = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (ItemInfo item : items) {
            // Items keep input order; for a repeated permission only the first wanted item counts,
            // even if a later one has other texts.
            if (item.getPermission() != null && item.isPermissionAllowed() && seen.add(item.getPermission())) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Before API 23 permissions are granted at install and cannot be requested.
     */
    static boolean isRequestDisabled() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * 0 granted, 1 granted once, 2 not granted, 3 not granted with reason tips to show.
     */
    static int getStatusCode(PermissionStatus status) {
        if (status.isPermissionAllowed()) {
            return status.isPermissionOnce() ? 1 : 0;
        }
        return status.isShowTips() ? 3 : 2;
    }

    public static class RequestFragment extends Fragment {
        private String[] permissions;

        private int requestCode;

        private TaskCompletionSource<PermissionResult2> source;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retaining keeps the fragment, with its fields and source, across configuration
            // changes, since they are set directly and not saved in arguments.
            setRetainInstance(true);
            requestPermissions(permissions, requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int code, String[] perms, int[] grantResults) {
            // Read before the fragment removes itself, while it is still attached to its activity.
            boolean[] rationale = new boolean[perms.length];
            for (int i = 0; i < perms.length; i++) {
                rationale[i] = shouldShowRequestPermissionRationale(perms[i]);
            }
            PermissionChecker.setGranted(PermissionUtils.allGranted(grantResults));
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // Completed last, so PermissionChecker is already updated when listeners run.
            source.setResult(new PermissionResult2(code, perms, grantResults, rationale));
        }
    }
}
