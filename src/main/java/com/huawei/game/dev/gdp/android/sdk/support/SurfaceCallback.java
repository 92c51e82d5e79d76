/*
 * TextureRenderView calls it after giving the new surface to its player, if one is set.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

/**
 * Told when a render view's surface is ready for the player.
 */
public interface SurfaceCallback {
    void onSurfaceCreated();
}
