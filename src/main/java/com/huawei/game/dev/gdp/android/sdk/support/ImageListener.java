/*
 * A listener with one callback for each side of the limit; neither carries any counts.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

/**
 * Tells when the post editor's vote count reaches or drops under its limit.
 */
public interface ImageListener {
    void onVoteNumberReachLimit();

    void onVoteNumberUnderLimit();
}
