/*
 * A BaseDialog whose title is the tag given to the constructor and whose message comes from a
 * string resource that the constructor sets.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;

/**
 * Confirm/cancel dialog showing one message; the tag names the dialog.
 */
public class CommonDialog extends BaseDialog {
    private final String tag;

    public CommonDialog(String tag, int messageRes, Context context) {
        super(context);
        this.tag = tag;
        setMessageRes(messageRes);
    }

    @Override
    protected String getTitle() {
        return tag;
    }
}
