/*
 * Stand-in for the network kit (com.huawei.hms.network.base.common): a URL-encoded form body.
 * A null value leaves its field out.
 */
package com.huawei.hms.network.base.common;

import com.huawei.hms.network.httpclient.RequestBody;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class FormBody extends RequestBody {
    private final String encoded;

    private FormBody(String encoded) {
        this.encoded = encoded;
    }

    @Override
    public String contentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(encoded.getBytes(StandardCharsets.UTF_8));
    }

    public static final class Builder {
        private final StringBuilder form = new StringBuilder();

        public Builder add(String name, String value) {
            if (value == null) {
                return this;
            }
            try {
                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(name, "UTF-8"))
                    .append('=').append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        public FormBody build() {
            return new FormBody(form.toString());
        }
    }
}
