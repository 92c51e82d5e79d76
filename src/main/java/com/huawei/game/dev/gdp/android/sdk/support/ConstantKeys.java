package com.huawei.game.dev.gdp.android.sdk.support;

public abstract interface ConstantKeys {
    public static final String gxes = PreferenceReader.getValue("GXES");
    public static final String jfas = PreferenceReader.getValue("JFAS");

    public static final String openUserUrl = readOpenUserUrl();

    public static final String gopenToken = PreferenceReader.getValue("GOPENTOKEN");

    public static final String webUrl = readWebUrl();

    // HAURL is read first; only the GOPENUSER value is kept
    static String readOpenUserUrl() {
        PreferenceReader.getValue("HAURL");
        return PreferenceReader.getValue("GOPENUSER");
    }

    // USERINFO is read first; only the WEB value is kept
    static String readWebUrl() {
        PreferenceReader.getValue("USERINFO");
        return PreferenceReader.getValue("WEB");
    }
}
