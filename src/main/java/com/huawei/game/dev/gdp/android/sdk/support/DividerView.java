/*
 * A bare View subclass that overrides nothing, so the most it draws is a background if one is set.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.view.View;

/**
 * An empty gap between the images of a strip; its size comes from its layout params.
 */
public class DividerView extends View {
    public DividerView(Context context) {
        super(context);
    }
}
