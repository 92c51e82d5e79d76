/*
 * Two argument-free callbacks; the count itself is never passed, only which side of the limit it
 * is on.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

/**
 * Tells when the post editor's image count reaches or drops under its limit.
 */
public interface ImageNumberListener {
    void onImageNumberReachLimit();

    void onImageNumberUnderLimit();
}
