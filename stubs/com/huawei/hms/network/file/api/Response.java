/*
 * Stand-in for the network kit's file transfer (com.huawei.hms.network.file.api): the server's
 * answer to a transfer request: its status line and body.
 */
package com.huawei.hms.network.file.api;

import java.io.Closeable;

public class Response<R, T, C extends Closeable> {
    private final String message;
    private final T content;

    public Response(String message, T content) {
        this.message = message;
        this.content = content;
    }

    public String getMessage() {
        return message;
    }

    public T getContent() {
        return content;
    }
}
