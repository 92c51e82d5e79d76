/*
 * Chainable string builder whose build call is one-shot: it returns the text and drops the buffer.
 * After that, appends are ignored and both build and toString give an empty string.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

public class TextBuilder {
    private StringBuilder buffer;

    public TextBuilder() {
        this.buffer = new StringBuilder(64);
    }

    public static TextBuilder create() {
        return new TextBuilder();
    }

    public <T> TextBuilder append(T paramT) {
        if (this.buffer != null)
            this.buffer.append(paramT);
        return this;
    }

    public String build() {
        if (this.buffer == null)
            return "";
        String str = this.buffer.toString();
        this.buffer = null;
        return str;
    }

    public TextBuilder appendNewLine() {
        return append(Character.valueOf('\n'));
    }

    /**
     * Unlike build, leaves the buffer in place.
     */
    public String toString() {
        return (this.buffer == null) ? "" : this.buffer.toString();
    }
}
