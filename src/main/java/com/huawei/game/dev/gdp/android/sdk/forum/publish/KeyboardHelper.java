/*
 * Resizes a bound view so it stays above the soft keyboard, and reports keyboard visibility and
 * height to an optional listener. The constructor only stores weak references to the activity and
 * the view. addLayoutListener switches the window to adjust-resize mode, caches the view's layout
 * params and a bottom offset, and registers a global-layout callback on the activity's content
 * view. On each layout pass that callback measures the keyboard and sets the view's height.
 * removeLayoutListener unregisters the callback and depends on addLayoutListener having run first,
 * because it reads the cached content view.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.publish;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.huawei.game.dev.gdp.android.sdk.support.Logger;
import com.huawei.game.dev.gdp.android.sdk.support.DisplayUtil;
import com.huawei.game.dev.gdp.android.sdk.support.PgsMomentCache;

import java.lang.ref.WeakReference;

/**
 * 键盘监听器的处理帮助类
 */
public class KeyboardHelper {
    /**
     * Kept in a field so that the instance removed in removeLayoutListener is the same one that
     * was added; a fresh method reference might not match it.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::onGlobalLayout;
    private WeakReference<View> viewRef = null;
    private WeakReference<Activity> activityRef = null;
    private OnKeyboardChangeListener keyboardListener;
    /**
     * Overwritten with keyboardHeight on every pass where no keyboard shows, so it holds zero or
     * less. It is added to the visible bottom when the keyboard is open.
     */
    private int initialOffset;
    private ViewGroup.LayoutParams layoutParams;
    private View contentView;
    /**
     * Subtracted from every height this class assigns to the bound view.
     */
    private int navBarHeight;

    /**
     * 键盘监听器的处理帮助类构造
     *
     * @param inputActivity 需要监听布局高度的Activity
     * @param bindView Activity中添加监听的布局
     */
    public KeyboardHelper(Activity inputActivity, View bindView) {
        activityRef = new WeakReference<>(inputActivity);
        viewRef = new WeakReference<>(bindView);
    }

    private static int getNavBarHeight() {
        // Gives the status bar height unless the cache reports default mode, in which case it
        // gives 0.
        return !PgsMomentCache.getInstance().isDefaultMode() ? DisplayUtil.getStatusBarHeight() : 0;
    }

    private void onGlobalLayout() {
        if (activityRef == null || activityRef.get() == null) {
            Logger.warn("KeyBoardHelper", "onGlobalLayoutListener, weakReference is null.");
            return;
        }
        if (viewRef == null || viewRef.get() == null) {
            Logger.warn("KeyBoardHelper", "onGlobalLayoutListener, viewWeakReference is null.");
            return;
        }

        try {
            Rect rect = new Rect();
            activityRef.get().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

            int screenHeight = activityRef.get().getWindow().getDecorView().getHeight();
            // A decor height of 2400 with a visible bottom of 1500 gives 900, so the keyboard
            // counts as shown. When nothing covers the window the bottom equals the height, giving
            // 0.
            int keyboardHeight = screenHeight - rect.bottom;

            if (keyboardListener != null) {
                keyboardListener.onKeyboardChanged(keyboardHeight > 0, keyboardHeight);
            }

            int height = screenHeight;
            if (keyboardHeight > 0) {
                Rect contentRect = new Rect();
                viewRef.get().getWindowVisibleDisplayFrame(contentRect);
                // For example, with initialOffset 0, a visible bottom of 1500 and navBarHeight 80,
                // the view is set to 1420.
                height = initialOffset + contentRect.bottom;
            } else {
                // With the keyboard hidden, the view takes the full decor height less
                // navBarHeight.
                initialOffset = keyboardHeight;
            }

            // layoutParams is set only by addLayoutListener; any failure here is caught and
            // logged. Only a changed height lays out again, or every layout pass would ask for
            // another.
            if (layoutParams.height != height - navBarHeight) {
                layoutParams.height = height - navBarHeight;
                viewRef.get().requestLayout();
            }
        } catch (Exception e) {
            Logger.error("KeyBoardHelper", "onGlobalLayout error: " + e.getMessage());
        }
    }

    /**
     * 初始化，用来添加监听器
     */
    public void addLayoutListener() {
        if (activityRef == null || activityRef.get() == null) {
            Logger.warn("KeyBoardHelper", "addLayoutListener, weakReference is null.");
            return;
        }
        if (viewRef == null || viewRef.get() == null) {
            Logger.warn("KeyBoardHelper", "addLayoutListener, viewWeakReference is null.");
            return;
        }

        try {
            // The window is resized rather than panned while the keyboard is open.
            activityRef.get().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            contentView = activityRef.get().findViewById(android.R.id.content);
            // getLayoutParams returns the view's own params object, so editing its height in
            // onGlobalLayout takes effect once requestLayout runs.
            layoutParams = viewRef.get().getLayoutParams();
            navBarHeight = getNavBarHeight();
            // The listener is attached to the activity's content view, not to the bound view, so
            // it fires for layout passes anywhere in that content.
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        } catch (Exception e) {
            Logger.error("KeyBoardHelper", "addLayoutListener failed, error: " + e.getMessage());
        }
    }

    /**
     * 设置键盘监听器
     *
     * @param listener 键盘监听器
     */
    public void setKeyboardListener(OnKeyboardChangeListener listener) {
        this.keyboardListener = listener;
    }

    /**
     * 使用完成，移除布局监听器
     */
    public void removeLayoutListener() {
        if (activityRef == null || activityRef.get() == null) {
            Logger.warn("KeyBoardHelper", "destroy, weakReference is null.");
            return;
        }

        try {
            // If addLayoutListener never ran or failed early, contentView is null here; the
            // exception is caught and logged.
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        } catch (Exception e) {
            Logger.error("KeyBoardHelper", "destroy error: " + e.getMessage());
        }
    }

    /**
     * 键盘监听器接口
     */
    public interface OnKeyboardChangeListener {
        /**
         * visible is true exactly when keyboardHeight is greater than 0.
         */
        void onKeyboardChanged(boolean visible, int keyboardHeight);
    }

}
