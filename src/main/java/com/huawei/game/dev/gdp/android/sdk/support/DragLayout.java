/*
 * Touch handling runs in two stages. onInterceptTouchEvent records where a press starts and takes
 * over the gesture once it moves far enough down. onTouchEvent then turns the drag distance into a
 * progress from 0 to 1, which drives the scale, the translation and the handler messages.
 * saveOriginalPosition must be called before a drag so that the smallest scale and the translation
 * target are known; on release the view always snaps back.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Holds a video's controller. In full screen (when moving is allowed) a downward drag moves and
 * shrinks it and tells the handler: 0 = background alpha, 2 = size rate, 1 = exit full screen
 * (released past a quarter of the height).
 */
public class DragLayout extends FrameLayout {
    private Handler handler;

    private boolean moveView;

    private boolean dragging;

    private float downY;

    /**
     * Holds x and y on screen, and only the y at index 1 is used; it stays 0,0 until
     * saveOriginalPosition is called.
     */
    private int[] originalLocation = new int[2];

    private int originalHeight;

    private int originalWidth;

    public DragLayout(Context context) {
        super(context);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    public void setMoveView(boolean moveView) {
        this.moveView = moveView;
    }

    public boolean isDragging() {
        return dragging;
    }

    /**
     * Full screen may be left only while no drag is running.
     */
    public boolean canExitFullScreen() {
        return !dragging;
    }

    public void saveOriginalPosition(int[] location, int height, int width) {
        originalLocation = location;
        originalHeight = height;
        originalWidth = width;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getRawY();
        }
        // Only a downward move of more than a twentieth of the height is taken, so taps and small
        // moves still reach the children; a 1000 px tall layout needs 50 px.
        return moveView && handler != null && event.getActionMasked() == MotionEvent.ACTION_MOVE
            && event.getRawY() - downY > getHeight() / 20f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Zero height is excluded because progress divides by it.
        if (!moveView || handler == null || getHeight() == 0) {
            return super.onTouchEvent(event);
        }
        // Clamped fraction of the height dragged: on a 1000 px layout, 300 px down gives 0.3,
        // sending alpha 0.7, and any upward drag gives 0.
        float progress = Math.max(0f, Math.min(1f, (event.getRawY() - downY) / getHeight()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                // The shrink limit is the saved width over the current width, so 540 over 1080
                // gives 0.5 and progress 0.3 then scales to 0.85; without a saved width the limit
                // is 0.5.
                float minScale = originalWidth > 0 ? Math.min(1f, (float) originalWidth / getWidth()) : 0.5f;
                float scale = 1f - (1f - minScale) * progress;
                setScaleX(scale);
                setScaleY(scale);
                // Translation is 0 when the drag starts. With saved y 200, saved height 600,
                // layout height 2000 and progress 0.5, it is 0.5 × (200 + 300 − 1000 + 1000) = 250
                // px down.
                setTranslationY(progress * (originalLocation[1] + originalHeight / 2f - getHeight() / 2f + getHeight() * progress));
                handler.obtainMessage(0, 1f - progress).sendToTarget();
                handler.obtainMessage(2, scale).sendToTarget();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                setScaleX(1f);
                setScaleY(1f);
                setTranslationY(0f);
                // Below the threshold, alpha and size rate are sent back as 1 to undo what the
                // drag did.
                if (progress > 0.25f) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.obtainMessage(0, 1f).sendToTarget();
                    handler.obtainMessage(2, 1f).sendToTarget();
                }
                return true;
            default:
                // Other actions are consumed, so the rest of the gesture stays with this layout.
                return true;
        }
    }
}
