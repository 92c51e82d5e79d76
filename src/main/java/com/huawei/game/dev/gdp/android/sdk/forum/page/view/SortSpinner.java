/*
 * A Spinner whose drop-down background is rebuilt as a new white GradientDrawable each time one of
 * its three shadow settings changes, with a stroke in the shadow colour when the shadow is
 * enabled. It also calls an extra listener on every click, before the normal Spinner click
 * handling that opens the drop-down.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Spinner;

import androidx.core.content.ContextCompat;

/**
 * A spinner whose drop-down has a shadow-coloured edge and that reports a tap before it opens.
 */
public class SortSpinner extends Spinner {
    private OnExtendClickListener extendClickListener;

    private boolean shadowEnabled;

    private int shadowSize;

    /**
     * This colour is used until setListShadowColor resolves a colour resource.
     */
    private int shadowColor = Color.GRAY;

    public SortSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListShadowEnabled(boolean enabled) {
        shadowEnabled = enabled;
        applyShadow();
    }

    public void setListShadowSize(int size) {
        shadowSize = size;
        applyShadow();
    }

    public void setListShadowColor(int colorRes) {
        shadowColor = ContextCompat.getColor(getContext(), colorRes);
        applyShadow();
    }

    private void applyShadow() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        if (shadowEnabled) {
            // shadowSize is in dp and the cast truncates: size 2 at density 3.0 gives a 6 px
            // stroke, and size 1 at density 1.5 gives 1 px.
            drawable.setStroke((int) (shadowSize * getResources().getDisplayMetrics().density), shadowColor);
        }
        setPopupBackgroundDrawable(drawable);
    }

    public void setExtendClick(OnExtendClickListener listener) {
        extendClickListener = listener;
    }

    @Override
    public boolean performClick() {
        // The listener runs before super.performClick, so it sees the tap before the list opens.
        if (extendClickListener != null) {
            extendClickListener.onExtendClick();
        }
        return super.performClick();
    }

    public interface OnExtendClickListener {
        void onExtendClick();
    }
}
