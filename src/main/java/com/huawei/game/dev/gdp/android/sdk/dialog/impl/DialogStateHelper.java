/*
 * Copies the parts of an ActivityDialogBuilder that fit in a Bundle out of the builder and back
 * into it, for the fragment's save and restore: title, message, layout id and the three
 * ButtonConfigs. The keys must stay identical in both methods.
 */
package com.huawei.game.dev.gdp.android.sdk.dialog.impl;

import android.content.DialogInterface;
import android.os.Bundle;

final class DialogStateHelper {

    /**
     * revertDataFromBundle
     *
     * @param dialogFragment DialogFragmentInstance
     * @param builder ActivityDialogBuilder
     * @param bundleInstance BundleInstance
     */
    public static void restoreState(ConfigurableDialogFragment dialogFragment,
            ActivityDialogBuilder builder, Bundle bundleInstance) {
        builder.title = bundleInstance.getString("title");
        builder.message = bundleInstance.getString("content");
        builder.layoutId = bundleInstance.getInt("layoutId");
        // Button keys append the button constant, so BUTTON_POSITIVE (-1) uses "btn_key-1"; they
        // must match saveState exactly.
        builder.buttonConfigs.put(DialogInterface.BUTTON_POSITIVE,
            (ButtonConfig) bundleInstance.getSerializable("btn_key" + DialogInterface.BUTTON_POSITIVE));
        builder.buttonConfigs.put(DialogInterface.BUTTON_NEGATIVE,
            (ButtonConfig) bundleInstance.getSerializable("btn_key" + DialogInterface.BUTTON_NEGATIVE));
        builder.buttonConfigs.put(DialogInterface.BUTTON_NEUTRAL,
            (ButtonConfig) bundleInstance.getSerializable("btn_key" + DialogInterface.BUTTON_NEUTRAL));

        // 回调已无法恢复时销毁对话框
        boolean hasLis = bundleInstance.getBoolean("hasListener");
        // A builder that still holds its callback or view, as with a retained fragment, keeps the
        // dialog; only a builder that lost both is dismissed.
        if (hasLis && builder.viewCallback == null && builder.customView == null) {
            dialogFragment.dismissSafely();
        }
    }

    /**
     * saveStateToBundle
     *
     * @param builder ActivityDialogBuilder
     * @param bundleIns BundleInstance
     */
    public static void saveState(ActivityDialogBuilder builder, Bundle bundleIns) {
        bundleIns.putString("title", builder.title);
        bundleIns.putString("content", builder.message);
        bundleIns.putInt("layoutId", builder.layoutId);
        // 主要为了记录是否传入了回调
        bundleIns.putBoolean("hasListener", builder.viewCallback != null || builder.customView != null);
        bundleIns.putSerializable("btn_key" + DialogInterface.BUTTON_POSITIVE,
            builder.buttonConfigs.get(DialogInterface.BUTTON_POSITIVE));
        bundleIns.putSerializable("btn_key" + DialogInterface.BUTTON_NEGATIVE,
            builder.buttonConfigs.get(DialogInterface.BUTTON_NEGATIVE));
        bundleIns.putSerializable("btn_key" + DialogInterface.BUTTON_NEUTRAL,
            builder.buttonConfigs.get(DialogInterface.BUTTON_NEUTRAL));
    }
}
