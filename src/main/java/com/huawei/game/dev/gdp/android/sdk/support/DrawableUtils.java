/*
 * Static tint helper built on DrawableCompat, which wraps the drawable so that tinting works
 * across platform versions.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

public final class DrawableUtils {

    /**
     * Calling mutate() first keeps the tint off other drawables sharing the same constant state,
     * such as other users of one resource. The returned wrapper must replace the original.
     */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        // drawable must not be null, because mutate is called on it.
        Drawable wrapDrawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapDrawable, color);
        return wrapDrawable;
    }
}
