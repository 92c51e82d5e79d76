/*
 * Hands out one MutableLiveData per channel key, created on the first request and kept for the
 * life of the process. get is synchronized, so two threads asking for a new key at once share one
 * channel.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * Video events by channel ("state_changed", "video_size_change"): one live value per channel that
 * observers can watch.
 */
public final class VideoEventBus {
    private static final Map<String, MutableLiveData<Object>> CHANNELS = new HashMap<>();

    private VideoEventBus() {
    }

    public static synchronized MutableLiveData<Object> get(String key) {
        MutableLiveData<Object> channel = CHANNELS.get(key);
        if (channel == null) {
            channel = new MutableLiveData<>();
            CHANNELS.put(key, channel);
        }
        return channel;
    }
}
