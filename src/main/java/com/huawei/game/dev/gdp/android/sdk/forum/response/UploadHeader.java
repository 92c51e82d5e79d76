/*
 * One header of an UploadResult, held as a name and value pair.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.response;

public class UploadHeader {
    private String name;

    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
