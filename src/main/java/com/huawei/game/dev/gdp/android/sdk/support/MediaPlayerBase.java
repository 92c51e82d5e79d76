/*
 * Abstract contract for a media player that renders to a Surface, with playback control, state
 * queries and one listener slot for subclasses to report through.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.view.Surface;

/**
 * 媒体播放器父类
 */

public abstract class MediaPlayerBase {
    protected PlayerListener mListener;

    public abstract void setSurface(Surface surface);

    public abstract void setDataSource(String source);

    public abstract void setHeader(String cookie);

    public abstract void setLooping(boolean loop);

    /**
     * Does nothing by default; a subclass has to override it to support muting.
     */
    public void setMute(boolean isMute) {
    }

    public abstract void setSpeed(Float speed);

    public abstract void setStereoVolume(Float left, Float right);

    /**
     * Replaces any earlier listener; the field is protected so subclasses can read it to report
     * events.
     */
    public void setListener(PlayerListener listener) {
        this.mListener = listener;
    }

    public abstract void start();

    public abstract void pause();

    public abstract void stop();

    public abstract void release();

    public abstract int getState();

    public abstract boolean isPlaying();

    public abstract boolean isPrepared();

    public abstract void seekTo(long msec);

    public abstract long getCurrentPosition();

    public abstract long getDuration();
}
