/*
 * Shows a ConfigurableDialogFragment on the Activity behind a context, under a tag equal to the
 * given name. It refuses when no Activity resolves, when the dialog is already added, when the
 * Activity is invalid, or when any fragment already holds the tag. The show runs through a
 * back-stack transaction, and an IllegalStateException from it is logged rather than thrown.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;

import com.huawei.game.dev.gdp.android.sdk.dialog.impl.ConfigurableDialogFragment;

public class DialogUtils {

    public static void showDialog(ConfigurableDialogFragment dialog, Context context, String name) {
        Activity activity = ActivityUtils.getActivity(context);
        Logger.info("Utils", "Dialog begin show,name: " + name);
        if (activity == null || dialog.isAdded()) {
            Logger.error("Utils",
                "context instance type isn't Activity, instance:" + activity + ",isAdded: " + dialog.isAdded());
            return;
        }
        if (ActivityUtils.isContextInvalid(activity)) {
            return;
        }
        // Any fragment found under the tag, added or not, stops the show here, so one name maps to
        // at most one dialog.
        if (hasDialogWithTag(activity, name)) {
            Logger.info("Utils", "Dialog is showing,name: " + name);
            return;
        }
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        Fragment fragment = activity.getFragmentManager().findFragmentByTag(name);
        if (fragment != null && !fragment.isAdded()) {
            transaction.remove(fragment);
        }
        // Putting the transaction on the back stack lets the back key pop the dialog.
        transaction.addToBackStack(null);
        // Committing after the Activity has saved its state throws IllegalStateException, so the
        // show is guarded and only logs.
        try {
            dialog.show(transaction, name);
        } catch (IllegalStateException exception) {
            Logger.error("Utils", "show dialog error " + exception.toString(), exception);
        }

    }

    private static boolean hasDialogWithTag(Activity activity, String name) {
        return activity != null && activity.getFragmentManager().findFragmentByTag(name) != null;
    }
}
