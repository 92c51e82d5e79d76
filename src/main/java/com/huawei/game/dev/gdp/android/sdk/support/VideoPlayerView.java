package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;

/**
 * Concrete view type that inherits all playback behaviour from BaseVideoView.
 */
public class VideoPlayerView extends BaseVideoView {

    public VideoPlayerView(Context context) {
        super(context);
    }
}
