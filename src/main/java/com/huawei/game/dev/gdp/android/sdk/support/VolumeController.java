/*
 * Requests music-stream audio focus for playback and gives it back. It reports to one callback
 * only when focus is lost for good, and ignores transient losses. A null context leaves
 * audioManager null, which makes every focus call a no-op.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.media.AudioManager;

/**
 * Holds the audio focus while a video plays with sound, and tells when another app takes it.
 */
public class VolumeController implements AudioManager.OnAudioFocusChangeListener {
    private final AudioManager audioManager;

    private VolumeCallback callback;

    public VolumeController(Context context) {
        audioManager = context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void setCallback(VolumeCallback callback) {
        this.callback = callback;
    }

    public void requestAudioFocus() {
        if (audioManager != null) {
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    public void abandonAudioFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Transient and ducking focus changes fall through here, so a short interruption never
        // reaches the callback.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS && callback != null) {
            callback.onAudioFocusLost();
        }
    }

    public interface VolumeCallback {
        void onAudioFocusLost();
    }
}
