/*
 * Player contract: playback control, video size, rotation and crop settings, a surface callback,
 * and the View that shows the video.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.view.View;

public interface VideoPlayer {

    public void play();

    public void setVideoSize(int width, int height);

    public void stop();

    public void setCenterCrop(boolean enable);

    public void pause();

    public void setSurfaceCallBack(SurfaceCallback callback);

    public View getView();

    public void setVideoRotation(int degree);
}
