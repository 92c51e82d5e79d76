/*
 * Four callbacks that bracket the enter and exit full-screen animations, with start before end.
 */
package com.huawei.game.dev.gdp.android.sdk.video.api;

/**
 * Told when the full-screen enter and exit animations start and end.
 */
public interface VideoAnimListener {
    void onEnterFullScreenStart();

    void onEnterFullScreenEnd();

    void onExitFullScreenStart();

    void onExitFullScreenEnd();
}
