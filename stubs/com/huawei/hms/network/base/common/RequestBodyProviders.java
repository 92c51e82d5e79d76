/*
 * Stand-in for the network kit (com.huawei.hms.network.base.common): builds a request body from
 * text, sent as UTF-8.
 */
package com.huawei.hms.network.base.common;

import com.huawei.hms.network.httpclient.RequestBody;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class RequestBodyProviders {
    private RequestBodyProviders() {
    }

    public static RequestBody create(MediaType type, String content) {
        return new RequestBody() {
            @Override
            public String contentType() {
                return type + "; charset=utf-8";
            }

            @Override
            public void writeTo(OutputStream out) throws IOException {
                out.write(content.getBytes(StandardCharsets.UTF_8));
            }
        };
    }
}
