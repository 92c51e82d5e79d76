/*
 * getColor parses the theme text colour once and caches it, so every themed view gets the same
 * value until release clears it, while unthemed calls read the resource each time. The many tint
 * and background methods are aliases ending in tintIcon, tintText or applyThemeBackground, so
 * changing those three changes them all.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.game.dev.gdp.android.sdk.R;

/**
 * Paints views in the game's theme (PgsMomentCache). A themed icon or text takes the theme's text
 * colour, an unthemed one the SDK's primary colour; backgrounds take the theme's background.
 */
public final class ColorUtil {
    /**
     * Null means not read yet; only the synchronized getColor and release touch it, under the
     * class lock.
     */
    private static Integer themeTextColor;

    private ColorUtil() {
    }

    /**
     * Forgets the theme colour read so far, so the next screen reads the current theme.
     */
    public static synchronized void release() {
        themeTextColor = null;
    }

    private static synchronized int getColor(Context context, boolean themed) {
        if (!themed) {
            return context.getResources().getColor(R.color.gdp_color_primary);
        }
        if (themeTextColor == null) {
            // If parseColor throws on the theme string, nothing is cached and the next call tries
            // again.
            themeTextColor = Color.parseColor(PgsMomentCache.getInstance().getTextColor());
        }
        return themeTextColor;
    }

    public static boolean isDarkColor(int color) {
        // E.g. white gives 255 and is light, pure red gives 76 and is dark, and grey 191/191/191
        // gives 191 and is dark.
        int[] rgb = {Color.red(color), Color.green(color), Color.blue(color)};

        // weighted (luma) brightness below 192 counts as dark
        return (int) (rgb[0] * .299 + rgb[1] * .587 + rgb[2] * .114) < 192;
    }

    public static int withAlpha(int color, int alpha) {
        // Keeps the RGB bits and replaces the top byte, e.g. 0xFF336699 with alpha 0x80 gives
        // 0x80336699; alpha is taken as 0-255, since 256 shifts out to 0.
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    public static void tintIcon(ImageView view, int drawableRes, boolean themed, int alpha) {
        view.setImageDrawable(DrawableUtils.tintDrawable(view.getContext().getDrawable(drawableRes),
            withAlpha(getColor(view.getContext(), themed), alpha)));
    }

    public static void tintIcon(ImageView view, int drawableRes, boolean themed) {
        // Takes the colour's own alpha, so the icon gets the colour unchanged.
        tintIcon(view, drawableRes, themed, Color.alpha(getColor(view.getContext(), themed)));
    }

    public static void setTintedImage(ImageView view, int drawableRes, boolean themed) {
        tintIcon(view, drawableRes, themed);
    }

    public static void setIconDrawable(ImageView view, int drawableRes, boolean themed) {
        tintIcon(view, drawableRes, themed);
    }

    public static void loadIcon(ImageView view, int drawableRes, boolean themed) {
        tintIcon(view, drawableRes, themed);
    }

    public static void tintText(Context context, TextView view, boolean themed) {
        view.setTextColor(getColor(context, themed));
    }

    public static void setTextTint(Context context, TextView view, boolean themed) {
        tintText(context, view, themed);
    }

    public static void applyTextColor(Context context, TextView view, boolean themed) {
        tintText(context, view, themed);
    }

    public static void setProgressColor(ProgressBar progressBar, int color) {
        // Both lists are set so the colour shows whether the bar is indeterminate or showing
        // progress.
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
        progressBar.setProgressTintList(ColorStateList.valueOf(color));
    }

    public static void applyThemeBackground(View view) {
        // Unlike the text colour, the background is parsed on every call, so it follows theme
        // changes without release.
        view.setBackgroundColor(Color.parseColor(PgsMomentCache.getInstance().getBackgroundColor(false)));
    }

    public static void applyThemeColor(View view) {
        applyThemeBackground(view);
    }

    public static void setLayoutBackground(View view) {
        applyThemeBackground(view);
    }

    public static void adjustLayout(View view) {
        applyThemeBackground(view);
    }

    public static void applyColor(View view) {
        applyThemeBackground(view);
    }
}
