/*
 * Adds a fluent builder for the base info; each setter writes one field of a single instance and
 * returns the builder.
 */
package com.huawei.game.dev.gdp.android.sdk.video.api;

/**
 * The video of a post, built by the cards for WiseVideoView.setBaseInfo.
 */
public class VideoBaseInfo extends VideoInfo2 {
    public static class VideoConfigBuilder {
        /**
         * One instance per builder. build returns it directly, so later setter calls still change
         * an info already built. Name, caching, lock and animation flags keep their defaults.
         */
        private final VideoBaseInfo info = new VideoBaseInfo();

        public VideoConfigBuilder setVideoId(String videoId) {
            info.id = videoId;
            return this;
        }

        public VideoConfigBuilder setCoverUrl(String coverUrl) {
            info.coverUrl = coverUrl;
            return this;
        }

        public VideoConfigBuilder setVideoUrl(String videoUrl) {
            info.url = videoUrl;
            return this;
        }

        public VideoConfigBuilder setAutoPlay(boolean autoPlay) {
            info.autoPlay = autoPlay;
            return this;
        }

        public VideoConfigBuilder setMute(boolean mute) {
            info.mute = mute;
            return this;
        }

        public VideoBaseInfo build() {
            return info;
        }
    }
}
