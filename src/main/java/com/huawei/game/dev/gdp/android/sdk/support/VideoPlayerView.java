package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;

import com.huawei.game.dev.gdp.android.sdk.video.api.WiseVideoView;

/**
 * Concrete view type that inherits all playback behaviour from WiseVideoView.
 */
public class VideoPlayerView extends WiseVideoView {

    public VideoPlayerView(Context context) {
        super(context);
    }
}
