/*
 * Stand-in (not rebuilt): the channel's sign-in and account pages. A plain dialog; the signed-in
 * account is the manifest meta-data STANDIN_ACCOUNT.
 */
package com.huawei.hms.jos.games;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

public final class SignInStandIn {
    public interface Listener {
        void onResult(boolean confirmed);
    }

    private static String account;

    private SignInStandIn() {
    }

    /** The signed-in account, or null. */
    public static String getAccount() {
        return account;
    }

    public static void signIn(Activity activity, Listener listener) {
        String name = readAccount(activity);
        ask(activity, "登入", name, "登入", "取消", confirmed -> {
            if (confirmed) {
                account = name;
            }
            listener.onResult(confirmed);
        });
    }

    public static void signOut() {
        account = null;
    }

    /** Shows a dialog with two buttons; the listener gets true for the positive one. */
    public static void ask(Activity activity, String title, String message, String positive, String negative,
        Listener listener) {
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
            .setCancelable(false)
            .setPositiveButton(positive, (dialog, which) -> listener.onResult(true))
            .setNegativeButton(negative, (dialog, which) -> listener.onResult(false))
            .show());
    }

    private static String readAccount(Activity activity) {
        try {
            return activity.getPackageManager()
                .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("STANDIN_ACCOUNT");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
