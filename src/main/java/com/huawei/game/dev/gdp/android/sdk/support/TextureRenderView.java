/*
 * Owns the Surface made from its SurfaceTexture. When the texture is available it wraps it, gives
 * it to the player and notifies the callback; on destruction or pause it detaches the player and
 * releases the Surface. onMeasure scales the video to the offered space, by the smaller ratio to
 * fit or the larger to crop.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

/**
 * Renders a player's video on a TextureView, fitted inside the view or (center crop) filling it.
 */
public class TextureRenderView extends TextureView implements VideoPlayer, TextureView.SurfaceTextureListener {
    private MediaPlayerBase mediaPlayer;

    private SurfaceCallback surfaceCallback;

    private Surface surface;

    private int videoWidth;

    private int videoHeight;

    private boolean centerCrop;

    public TextureRenderView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public void setMediaPlayer(MediaPlayerBase mediaPlayer) {
        // This only stores the player, because the surface reaches the player only in
        // onSurfaceTextureAvailable; set the player before the texture becomes available.
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public void setSurfaceCallBack(SurfaceCallback callback) {
        this.surfaceCallback = callback;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        // requestLayout reruns onMeasure with the new video size.
        requestLayout();
    }

    @Override
    public void setCenterCrop(boolean enable) {
        centerCrop = enable;
        requestLayout();
    }

    @Override
    public void setVideoRotation(int degree) {
        setRotation(degree);
    }

    /**
     * Entering full screen: fit the video to the new size.
     */
    @Override
    public void play() {
        requestLayout();
    }

    /**
     * Back from full screen: fit the video to the original size.
     */
    @Override
    public void stop() {
        requestLayout();
    }

    /**
     * The player is let go: the surface is handed back.
     */
    @Override
    public void pause() {
        if (mediaPlayer != null) {
            // The player is detached before the surface is released so it no longer draws into it;
            // a second call only repeats setSurface(null).
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize gives the parent's size for EXACTLY and AT_MOST, and the video size only
        // when the spec is unspecified; until the video size is known, that size is kept unscaled.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
            // For example, a 1080x1080 space and a 1920x1080 video: fit scales by 0.5625 to
            // 1080x608, and crop scales by 1 to 1920x1080, wider than the space.
            float scale = centerCrop ? Math.max((float) width / videoWidth, (float) height / videoHeight)
                : Math.min((float) width / videoWidth, (float) height / videoHeight);
            width = Math.round(videoWidth * scale);
            height = Math.round(videoHeight * scale);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
        if (surfaceCallback != null) {
            surfaceCallback.onSurfaceCreated();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        pause();
        // Returning true lets the TextureView release the SurfaceTexture itself, after pause has
        // freed the Surface.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
