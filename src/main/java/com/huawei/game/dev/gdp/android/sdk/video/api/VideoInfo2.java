/*
 * Holds a video's settings as protected fields that subclasses fill, with read-only getters.
 */
package com.huawei.game.dev.gdp.android.sdk.video.api;

/**
 * What a video view plays: its id and url and how it starts.
 */
public class VideoInfo2 {
    protected String id;

    protected String name;

    /**
     * The address that is played; VideoBaseInfo's setVideoUrl writes it.
     */
    protected String url;

    protected String coverUrl;

    protected boolean autoPlay;

    protected boolean mute;

    protected boolean autoCache;

    protected boolean lockPlay;

    protected boolean useFallbackUrl;

    protected boolean animationDisabled;

    /**
     * The only flag that defaults to true; the others start false until a subclass sets them.
     */
    protected boolean fullScreenAnimEnabled = true;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the same id as getId; there is no separate media id field.
     */
    public String getMediaId() {
        return id;
    }

    public boolean isUseFallbackUrl() {
        return useFallbackUrl;
    }

    public boolean isAutoCache() {
        return autoCache;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isAnimationDisabled() {
        return animationDisabled;
    }

    public boolean isFullScreenAnimEnabled() {
        return fullScreenAnimEnabled;
    }

    public boolean isLockPlay() {
        return lockPlay;
    }
}
