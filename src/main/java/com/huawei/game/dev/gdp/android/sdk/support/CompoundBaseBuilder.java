/*
 * A fluent builder: each setter returns the builder, so calls chain, and show displays the
 * configured dialog under a tag. dismiss and hasDialogWithTag later find that dialog by the same
 * tag. ButtonStyle is a plain holder of one button's text colour and background resource, with
 * nothing else shared.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Builder of the SDK's dialogs (see dialog/impl/ActivityDialogBuilder).
 */
public interface CompoundBaseBuilder {
    CompoundBaseBuilder setTitle(int resId);

    CompoundBaseBuilder setTitle(String title);

    CompoundBaseBuilder setMessage(String message);

    CompoundBaseBuilder setMessage(int resId);

    CompoundBaseBuilder setCustomView(View customView);

    CompoundBaseBuilder setOnCancelListener(DialogInterface.OnCancelListener cancelListener);

    CompoundBaseBuilder setOnKeyListener(DialogInterface.OnKeyListener keyListener);

    CompoundBaseBuilder setOnDismissListener(DialogInterface.OnDismissListener dismissListener);

    CompoundBaseBuilder setButtonListener(DialogCallback buttonListener);

    CompoundBaseBuilder setCancelable(boolean cancelable);

    /**
     * type picks the button that this visibility, text or colour call applies to.
     */
    CompoundBaseBuilder setButtonVisibility(int type, int visibility);

    CompoundBaseBuilder setButtonText(int type, String text);

    CompoundBaseBuilder setButtonText(int type, int resId);

    CompoundBaseBuilder setButtonTextColor(int type, int color);

    void show(Context context, String dialogTag);

    void dismiss(String dialogTag);

    boolean hasDialogWithTag(String dialogTag);

    /**
     * Text colour and background of one button; 0 keeps the default.
     */
    class ButtonStyle {
        /**
         * Both fields are final, so a style cannot change after it is constructed.
         */
        private final int textColor;

        private final int backgroundRes;

        public ButtonStyle(int textColor, int backgroundRes) {
            this.textColor = textColor;
            this.backgroundRes = backgroundRes;
        }

        public int getTextColor() {
            return textColor;
        }

        public int getBackgroundRes() {
            return backgroundRes;
        }
    }
}
