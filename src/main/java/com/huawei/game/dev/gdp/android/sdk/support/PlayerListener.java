/*
 * Callbacks only, with no state; SystemMediaPlayer calls onPlayerStateChanged(false, 1) after a
 * stop resets it.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

/**
 * Events a MediaPlayerBase reports to its video view.
 */
public interface PlayerListener {
    void onStart();

    void onError(int what, int extra);

    void onCompletion();

    void onInfo(int what, int extra);

    void onVideoSizeChanged(int width, int height);

    void onPlayerStateChanged(boolean playWhenReady, int playbackState);

    void onPrepared();
}
