/*
 * A one-method service the video view can init; DeviceUtils.getOrientation returns null, so none
 * is supplied.
 */
package com.huawei.game.dev.gdp.android.sdk.video.api;

/**
 * A device-specific screen orientation service; the view asks DeviceUtils for one.
 */
public interface Orientation {
    void init();
}
