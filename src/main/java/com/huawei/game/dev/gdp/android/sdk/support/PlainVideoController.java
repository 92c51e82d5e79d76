/*
 * Wires the play button to the listener's onPlay and the controller's own click to onPause, and on
 * each play-state change shows or hides the cover and the button from fixed sets of state codes;
 * startNetworkRetry asks through ContinuePlayDialog before calling onPlay.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.video.impl.view.ContinuePlayDialog;

/**
 * The controller the video views get: the cover until the video shows, and a play button while
 * it is not playing (a tap plays, on mobile data once the user agrees); a tap on a playing video
 * pauses it.
 */
public class PlainVideoController extends BaseVideoController {
    private ImageView cover;

    private View playButton;

    public PlainVideoController(Context context) {
        super(context);
        initControls();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gdp_video_plain_controller;
    }

    @Override
    public void initControls() {
        cover = findViewById(R.id.gdp_video_cover);
        playButton = findViewById(R.id.gdp_video_play);
        playButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPlay();
            }
        });
        setOnClickListener(v -> {
            if (listener != null && playState == 3) {
                listener.onPause();
            }
        });
    }

    @Override
    public void startNetworkRetry() {
        // listener::onPlay binds the listener held at this moment, so a listener swapped in while
        // the dialog is open is not the one called.
        new ContinuePlayDialog(context, listener::onPlay).show();
    }

    @Override
    public ImageView getBackImage() {
        return cover;
    }

    @Override
    public void setPlayState(int state) {
        super.setPlayState(state);
        // cover and playButton are only set in initControls, so a state set before that reaches
        // only the base class.
        if (cover != null) {
            // For example, state 1 keeps the cover and hides the button, state 4 hides the cover
            // and shows the button, and state 3 hides both.
            cover.setVisibility(state == 3 || state == 4 || state == 6 || state == 7 ? GONE : VISIBLE);
            playButton.setVisibility(state == 3 || state == 1 || state == 6 || state == 7 ? GONE : VISIBLE);
        }
    }
}
