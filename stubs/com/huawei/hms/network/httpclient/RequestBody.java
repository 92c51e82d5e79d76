/*
 * Stand-in for the network kit's request body (com.huawei.hms.network.httpclient): what an HTTP
 * request sends, with its content type.
 */
package com.huawei.hms.network.httpclient;

import java.io.IOException;
import java.io.OutputStream;

public abstract class RequestBody {
    public abstract String contentType();

    public abstract void writeTo(OutputStream out) throws IOException;
}
