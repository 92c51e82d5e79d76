/*
 * A frame that stacks a black background view under a video's drag layout. The background starts
 * hidden, and getBackgroundView gives callers the view to show or hide.
 */
package com.huawei.game.dev.gdp.android.sdk.video.api;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.game.dev.gdp.android.sdk.support.DragLayout;

/**
 * The full-screen layer a video moves into: a black background under the video's drag layout.
 */
public class FullScreenContainer extends FrameLayout {
    private final View backgroundView;

    public FullScreenContainer(Context context) {
        super(context);
        backgroundView = new View(context);
        backgroundView.setBackgroundColor(Color.BLACK);
        backgroundView.setVisibility(GONE);
        // Added first so that it stays beneath any drag layout added later.
        addView(backgroundView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void attachDragLayout(DragLayout dragLayout) {
        // A layout that still has a parent is skipped, because adding it would throw; it must be
        // detached from its old parent first.
        if (dragLayout.getParent() == null) {
            addView(dragLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void detachDragLayout(DragLayout dragLayout) {
        removeView(dragLayout);
    }

    public View getBackgroundView() {
        return backgroundView;
    }
}
