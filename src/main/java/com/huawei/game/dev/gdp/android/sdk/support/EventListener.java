package com.huawei.game.dev.gdp.android.sdk.support;

import com.huawei.jmessage.api.EventSource;

/**
 * The source registered for each forum event key; cards publish and subscribe through the queue.
 */
public class EventListener implements EventSource {
}
