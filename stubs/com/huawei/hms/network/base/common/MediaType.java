/*
 * Stand-in for the network kit (com.huawei.hms.network.base.common): a content type such as
 * "application/json".
 */
package com.huawei.hms.network.base.common;

public final class MediaType {
    private final String type;

    private MediaType(String type) {
        this.type = type;
    }

    public static MediaType get(String type) {
        return new MediaType(type);
    }

    @Override
    public String toString() {
        return type;
    }
}
