/*
 * Request type for a batch upload; the caller fills its body with setBody.
 */
package com.ew.commonlogsdk.core;

/**
 * A batch upload: POST host?c=1&sign=.. with the events as a JSON array body.
 */
class UploadRequest extends HttpRequest {
    public void setBody(String body) {
        this.body = body;
    }
}
