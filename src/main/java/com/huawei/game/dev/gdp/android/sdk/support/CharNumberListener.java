/*
 * Implementers must supply both calls; the limit itself is set by whoever fires them.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

/**
 * Tells when the post editor's text length nears its limit (with the length) or drops back.
 */
public interface CharNumberListener {
    void onCharNumberReachLimit(int length);

    void onCharNumberUnderLimit();
}
