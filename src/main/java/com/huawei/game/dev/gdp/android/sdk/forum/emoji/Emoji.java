/*
 * One emoji key, where the code is the text the key inserts.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.emoji;

/**
 * One key of the emoji panel: its code is the text inserted, "del" is the delete key.
 */
public class Emoji {
    /**
     * Shared delete key; the panel recognises it by identity, not by its code.
     */
    public static final Emoji DELETE = new Emoji("del");

    private final String code;

    public Emoji(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
