/*
 * Stand-in for the network kit's file upload (com.huawei.hms.network.file.upload.api): an upload
 * by HTTP PUT.
 */
package com.huawei.hms.network.file.upload.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PutRequest extends BodyRequest {
    PutRequest(String url, Map<String, String> headers, List<FileEntity> files) {
        super(url, headers, files);
    }

    public static final class Builder {
        private String url;
        private Map<String, String> headers = new HashMap<>();
        private List<FileEntity> files = new ArrayList<>();

        Builder() {
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder fileParams(List<FileEntity> files) {
            this.files = files;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public PutRequest build() {
            return new PutRequest(url, headers, files);
        }
    }
}
