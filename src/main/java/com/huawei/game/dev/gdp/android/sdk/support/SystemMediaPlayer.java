/*
 * Wraps one MediaPlayer and keeps its own state code, which each method checks before touching the
 * player; MediaPlayer callbacks update that code and forward to mListener. startWhenPrepared
 * remembers a start request, so an asynchronous prepare ends in playback unless pause or stop came
 * first.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;

import java.util.HashMap;
import java.util.Map;

/**
 * The platform MediaPlayer behind a video view. start() opens and prepares the source the first
 * time and plays once prepared. States: 0 idle, 1 preparing, 2 prepared or paused, 3 playing,
 * 5 completed, -1 error, 6 released.
 */
public class SystemMediaPlayer extends MediaPlayerBase implements MediaPlayer.OnPreparedListener,
    MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
    MediaPlayer.OnVideoSizeChangedListener {
    private final Context context;

    private final MediaPlayer player = new MediaPlayer();

    /**
     * Only the Cookie entry is ever set; the headers go to setDataSource when start opens the
     * source.
     */
    private final Map<String, String> headers = new HashMap<>();

    private String source;

    private int state = 0;

    /**
     * Set by start and cleared by pause and stop; onPrepared plays only while it is set, so
     * pausing during preparation keeps the video still.
     */
    private boolean startWhenPrepared;

    private float speed = 1f;

    public SystemMediaPlayer(Context context) {
        this.context = context;
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setOnVideoSizeChangedListener(this);
    }

    @Override
    public void setSurface(Surface surface) {
        if (state != 6) {
            player.setSurface(surface);
        }
    }

    @Override
    public void setDataSource(String source) {
        this.source = source;
    }

    @Override
    public void setHeader(String cookie) {
        headers.put("Cookie", cookie);
    }

    @Override
    public void setLooping(boolean loop) {
        player.setLooping(loop);
    }

    @Override
    public void setSpeed(Float speed) {
        this.speed = speed;
        // A speed set while not playing is only stored, and start applies it right after
        // player.start. PlaybackParams needs API 23.
        if (state == 3 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    @Override
    public void setStereoVolume(Float left, Float right) {
        if (state != 6) {
            player.setVolume(left, right);
        }
    }

    @Override
    public void start() {
        startWhenPrepared = true;
        // From state 0 the source is opened and prepared asynchronously, and start runs again from
        // onPrepared. In state 1 only the flag is set; with no source, after an error or after
        // release, nothing happens.
        if (state == 0 && source != null) {
            try {
                player.setDataSource(context, Uri.parse(source), headers);
                player.prepareAsync();
                state = 1;
            } catch (Exception e) {
                Logger.error("SystemMediaPlayer", "open source error", e);
                // An open failure goes through onError and leaves state -1. A later stop resets
                // the state to 0, after which start reopens the same source and headers.
                onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        } else if (state == 2 || state == 5) {
            // From state 5, MediaPlayer starts again from the beginning.
            player.start();
            state = 3;
            setSpeed(speed);
            if (mListener != null) {
                mListener.onStart();
            }
        }
    }

    @Override
    public void pause() {
        startWhenPrepared = false;
        // State 2 covers both prepared and paused, so start resumes from either.
        if (state == 3) {
            player.pause();
            state = 2;
        }
    }

    @Override
    public void stop() {
        startWhenPrepared = false;
        if (state != 6) {
            // reset returns MediaPlayer to idle, so state 0 means the next start opens the source
            // again.
            player.reset();
            state = 0;
            if (mListener != null) {
                mListener.onPlayerStateChanged(false, 1);
            }
        }
    }

    @Override
    public void release() {
        if (state != 6) {
            player.release();
            state = 6;
        }
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public boolean isPlaying() {
        return state == 3;
    }

    @Override
    public boolean isPrepared() {
        return state == 2 || state == 3 || state == 5;
    }

    @Override
    public void seekTo(long msec) {
        if (isPrepared()) {
            // The long is cast to int, so values above Integer.MAX_VALUE wrap.
            player.seekTo((int) msec);
        }
    }

    @Override
    public long getCurrentPosition() {
        // Before prepare completes, after an error or after release, position and duration read 0.
        return isPrepared() ? player.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return isPrepared() ? player.getDuration() : 0;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        state = 2;
        if (mListener != null) {
            mListener.onPrepared();
        }
        if (startWhenPrepared) {
            start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Completion counts only from playing, so it leaves an error or stop state unchanged.
        if (state == 3) {
            state = 5;
            if (mListener != null) {
                mListener.onCompletion();
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        state = -1;
        if (mListener != null) {
            mListener.onError(what, extra);
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (mListener != null) {
            mListener.onInfo(what, extra);
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (mListener != null) {
            mListener.onVideoSizeChanged(width, height);
        }
    }
}
