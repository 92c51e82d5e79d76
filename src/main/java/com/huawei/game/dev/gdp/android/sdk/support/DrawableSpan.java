/*
 * An ImageSpan made from a drawable alone, so it uses bottom alignment, and the drawable's bounds
 * give its size.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An icon drawn in place of one character.
 */
public class DrawableSpan extends ImageSpan {
    public DrawableSpan(Drawable drawable) {
        super(drawable);
    }
}
