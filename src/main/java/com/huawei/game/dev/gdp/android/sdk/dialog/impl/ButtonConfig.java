/*
 * Per-button settings kept by the builder and read by the dialog fragment; Serializable so
 * DialogStateHelper can store each one in a Bundle.
 */
package com.huawei.game.dev.gdp.android.sdk.dialog.impl;

import android.view.View;

import androidx.annotation.ColorRes;

import java.io.Serializable;

public class ButtonConfig implements Serializable {

    public String text;

    @ColorRes
    public int textColor = 0;

    public boolean enabled = true;

    public int visibility = View.VISIBLE;

    public boolean allCaps = true;

    public boolean dismissOnClick = true;
}
