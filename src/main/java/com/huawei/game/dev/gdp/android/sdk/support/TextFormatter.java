/*
 * Gets the whole text with the range bounds and returns the markup string.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

/**
 * Writes the marked range of a text back as UBB markup.
 */
public interface TextFormatter {
    String format(String text, int start, int end);
}
