/*
 * Two kinds of upload slot a request can ask for: an image or a video.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

/**
 * Kind of file an upload slot is asked for; its name is sent as the request's uploadType.
 */
public enum UploadType {
    UPLOAD_IMAGE,
    UPLOAD_VIDEO
}
