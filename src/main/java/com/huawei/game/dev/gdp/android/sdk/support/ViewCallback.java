/*
 * Playback and window commands a video view answers to. A view whose getVideoKey returns null
 * counts as gone, and EventManager then drops its callback.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

/**
 * Commands a video view accepts from outside (see EventManager), found by its video key.
 */
public interface ViewCallback {
    void enterFullScreen();

    void enterTinyWindow();

    void exitFullScreen();

    void release();

    String getVideoKey();

    void mute();

    void pause();

    void reset();

    void releaseAndPlayOnly();

    void hideVideoView();

    void resume();

    void startPlayOnly();

    void unmute();
}
