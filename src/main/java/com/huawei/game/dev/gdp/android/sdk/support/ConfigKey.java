/*
 * Enumerates configuration keys, each paired with the dotted string that getKey returns.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

public enum ConfigKey {
    CARD_MODE("card.mode"), DELAY_SHOW_TIME("delay.show.time"),
    IS_WRITE_FILE_LOG("is.write.file.log");

    private String key;

    ConfigKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
