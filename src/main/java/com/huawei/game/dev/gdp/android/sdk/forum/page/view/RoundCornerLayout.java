/*
 * A FrameLayout clipped to an 8 dp rounded outline, whose background is one shared
 * GradientDrawable with the same radius, so that the fill and the stroke follow the rounded shape.
 * setBackgroundColor and setStrokeColor each change that drawable and set it again as the
 * background.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.view;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

/**
 * A layout whose background and children are clipped to rounded corners, with an optional stroke.
 */
public class RoundCornerLayout extends FrameLayout {
    private final GradientDrawable background = new GradientDrawable();

    private final float radius;

    public RoundCornerLayout(Context context) {
        this(context, null);
    }

    public RoundCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 8 * context.getResources().getDisplayMetrics().density;
        background.setCornerRadius(radius);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Overridden so that the colour goes into the rounded drawable instead of the view's
        // default background handling.
        background.setColor(color);
        setBackground(background);
    }

    public void setStrokeColor(int color) {
        // The stroke is one whole pixel per unit of density and at least 1 px: density 2.75 gives
        // 2 px and density 0.75 gives 1 px.
        background.setStroke(Math.max(1, (int) getResources().getDisplayMetrics().density), color);
        setBackground(background);
    }
}
