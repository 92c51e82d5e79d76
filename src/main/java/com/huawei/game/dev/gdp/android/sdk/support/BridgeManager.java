/*
 * Singleton whose init only forwards to EventBusManager.registerEvents; nothing here stops a
 * second init from calling it again.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

/**
 * Joins the forum's message bus at init: the event sources are registered with the queue.
 */
public final class BridgeManager {
    private static final BridgeManager INSTANCE = new BridgeManager();

    private BridgeManager() {
    }

    public static BridgeManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        EventBusManager.getInstance().registerEvents();
    }
}
