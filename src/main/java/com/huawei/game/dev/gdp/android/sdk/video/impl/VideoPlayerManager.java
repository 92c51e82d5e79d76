/*
 * Remembers the most recent playing video view through a weak reference, so the view can still be
 * collected. It reaches the view's controls by looking up the view's video key in EventManager.
 * handleBack exits full screen only when the progress cache reports that state. stopPlayback
 * resets the view and forgets it.
 */
package com.huawei.game.dev.gdp.android.sdk.video.impl;

import com.huawei.game.dev.gdp.android.sdk.support.ViewCallback;
import com.huawei.game.dev.gdp.android.sdk.video.api.EventManager;
import com.huawei.game.dev.gdp.android.sdk.video.api.PlayProgressCache;
import com.huawei.game.dev.gdp.android.sdk.video.api.WiseVideoView;

import java.lang.ref.WeakReference;

/**
 * Knows the video view that plays last, so a screen can hand it Back or stop it.
 */
public class VideoPlayerManager {
    private static final VideoPlayerManager INSTANCE = new VideoPlayerManager();

    /**
     * View state of a video shown full screen.
     */
    private static final int VIEW_STATE_FULL_SCREEN = 11;

    /**
     * Starts out holding null, so both public methods do nothing until a view is set.
     */
    private WeakReference<WiseVideoView> playingView = new WeakReference<>(null);

    public static VideoPlayerManager getInstance() {
        return INSTANCE;
    }

    public void setPlayingView(WiseVideoView view) {
        playingView = new WeakReference<>(view);
    }

    private ViewCallback getPlayingCallback() {
        WiseVideoView view = playingView.get();
        // A view whose callback was pruned or never registered yields null, just like a collected
        // view.
        return view == null ? null : EventManager.getInstance().get(view.getVideoKey());
    }

    /**
     * Back leaves full screen first; true when the key was used for that.
     */
    public boolean handleBack() {
        WiseVideoView view = playingView.get();
        ViewCallback callback = getPlayingCallback();
        if (callback == null || PlayProgressCache.getInstance().getViewState(view.getVideoKey()) != VIEW_STATE_FULL_SCREEN) {
            return false;
        }
        callback.exitFullScreen();
        return true;
    }

    public void stopPlayback() {
        ViewCallback callback = getPlayingCallback();
        if (callback != null) {
            callback.reset();
        }
        // The reference is cleared even when no callback was found.
        playingView.clear();
    }
}
