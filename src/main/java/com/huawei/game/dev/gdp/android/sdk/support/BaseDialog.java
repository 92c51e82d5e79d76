package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.huawei.game.dev.gdp.android.sdk.dialog.impl.ActivityDialogBuilder;

/**
 * 基本 Dialog
 *
 */
public abstract class BaseDialog {
    private final Context context;

    private final CompoundBaseBuilder dialogImpl;

    /**
     * BaseDialog
     *
     * @param context context
     */
    public BaseDialog(Context context) {
        this.context = context;
        // Every dialog uses the activity-based builder; all setters below only forward to it.
        this.dialogImpl = new ActivityDialogBuilder();
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Called twice by show, so it should return the same value each time.
     */
    protected abstract String getTitle();

    /**
     * setTitleRes
     *
     * @param titleId titleId
     */
    public void setTitleRes(int titleId) {
        dialogImpl.setTitle(titleId);
    }

    /**
     * setView
     *
     * @param view view
     */
    public void setView(View view) {
        dialogImpl.setCustomView(view);
    }

    /**
     * setMessageRes
     *
     * @param titleId titleId
     */
    public void setMessageRes(int titleId) {
        dialogImpl.setMessage(titleId);
    }

    /**
     * setMessage
     *
     * @param message message
     */
    public void setMessage(String message) {
        dialogImpl.setMessage(message);
    }

    /**
     * setOnCancelListener
     *
     * @param onCancelListener onCancelListener
     */
    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        dialogImpl.setOnCancelListener(onCancelListener);
    }

    /**
     * setButtonListener
     *
     * @param buttonListener buttonListener
     */
    public void setButtonListener(DialogCallback buttonListener) {
        dialogImpl.setButtonListener(buttonListener);
    }

    /**
     * setNeutralButton
     *
     * @param messageId messageId
     */
    public void setNeutralButton(int messageId) {
        // Uses the positive button slot, which it shares with setPositiveButton.
        dialogImpl.setButtonText(DialogInterface.BUTTON_POSITIVE, messageId);
    }

    /**
     * setPositiveButton
     *
     * @param messageId messageId
     */
    public void setPositiveButton(int messageId) {
        dialogImpl.setButtonText(DialogInterface.BUTTON_POSITIVE, messageId);
    }

    /**
     * setPositiveButtonColor
     *
     * @param colorRes colour resource of the positive button text
     */
    public void setPositiveButtonColor(int colorRes) {
        dialogImpl.setButtonTextColor(DialogInterface.BUTTON_POSITIVE, colorRes);
    }

    /**
     * setNegativeButton
     *
     * @param messageId messageId
     */
    public void setNegativeButton(int messageId) {
        dialogImpl.setButtonText(DialogInterface.BUTTON_NEGATIVE, messageId);
    }

    /**
     * show
     */
    public void show() {
        // A dialog with this tag already showing suppresses the new one, with no log or callback.
        if (dialogImpl.hasDialogWithTag(this.getTitle())) {
            return;
        }

        dialogImpl.show(this.context, this.getTitle());
    }
}
