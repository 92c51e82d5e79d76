/*
 * Holds the video of a post. It is read from row JSON through UbbBean's Gson parsing, and only the
 * cover URL can be changed afterwards.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.bean;

import java.io.Serializable;

/**
 * The video of a post; transcodeStatus -1 = transcoding, 1 = failed.
 */
public class VideoInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String videoId;

    private String videoUrl;

    private String coverUrl;

    private int transcodeStatus;

    public String getVideoId() {
        return videoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * The only setter, so the cover can be swapped while the id, URL and transcode status stay as
     * parsed.
     */
    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getTranscodeStatus() {
        return transcodeStatus;
    }
}
