/*
 * Subclasses search a text for their tag kind and return a SpanTextFactory holding its position.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

/**
 * Finds the first UBB tag of one kind in a text.
 */
public abstract class SpanParser {
    public abstract SpanTextFactory parseLink(String text);
}
