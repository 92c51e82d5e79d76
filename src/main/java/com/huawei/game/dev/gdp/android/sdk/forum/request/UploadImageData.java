/*
 * Tracks one image of a post or reply through its life: picked from device media, copied,
 * uploaded, and then known by its server file id and URL. The OriginalMediaBean constructor fills
 * the local path and size. The upload steps then fill forumPath, the hashes, the length, fileId,
 * imageUrl, uploadState and progress through setters. isLocal tells a local pick from a server
 * image by whether absolutePath is set. The class is Serializable with a fixed serialVersionUID,
 * so all its instance fields, including the nested ProgressInfo, travel in its serialized form.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.request;

import android.text.TextUtils;

import com.huawei.game.dev.gdp.android.sdk.media.api.OriginalMediaBean;

import java.io.Serializable;
import java.util.UUID;

/**
 * An image of a post or reply: a local pick (absolutePath) that is copied to forumPath and uploaded,
 * or an image already on the server (imageUrl). uploadState: 1 uploading, 2 done, 3 failed.
 */
public class UploadImageData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String absolutePath;

    private String forumPath;

    /**
     * Each new object gets a random UUID, so two picks of the same file still get different ids;
     * setUuid replaces it.
     */
    private String uuid = UUID.randomUUID().toString();

    /**
     * -1 means the server has not yet given a file id. ForumTopicPostReq reads this value only
     * once uploadState is 2.
     */
    private long fileId = -1;

    private String imageUrl;

    private String imageOriUrl;

    private int width;

    private int height;

    private long fileLength;

    private String extension;

    private String hashMD5;

    private String hashSha256;

    private boolean update;

    /**
     * Starts at 0, which is none of the states 1, 2 or 3, until the upload code sets it.
     */
    private int uploadState;

    private ProgressInfo progress;

    public UploadImageData() {
    }

    /**
     * Only the path and the size come from the media bean; the hashes, length, extension and URLs
     * stay unset until their setters run.
     */
    public UploadImageData(OriginalMediaBean bean) {
        absolutePath = bean.get_data_();
        width = bean.getWidth_();
        height = bean.getHeight_();
    }

    /**
     * An image whose absolutePath is null or empty counts as a server image, even if imageUrl is
     * also empty.
     */
    public boolean isLocal() {
        return !TextUtils.isEmpty(absolutePath);
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public String getForumPath() {
        return forumPath;
    }

    public void setForumPath(String forumPath) {
        this.forumPath = forumPath;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageOriUrl() {
        // Falls back to imageUrl when imageOriUrl is null or empty, so callers always get one of
        // the two URLs.
        return TextUtils.isEmpty(imageOriUrl) ? imageUrl : imageOriUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getHashMD5() {
        return hashMD5;
    }

    public void setHashMD5(String hashMD5) {
        this.hashMD5 = hashMD5;
    }

    public String getHashSha256() {
        return hashSha256;
    }

    public void setHashSha256(String hashSha256) {
        this.hashSha256 = hashSha256;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public int getUploadState() {
        return uploadState;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }

    public void setProgress(ProgressInfo progress) {
        this.progress = progress;
    }

    /**
     * Must be Serializable because UploadImageData holds one in a non-transient field; otherwise
     * serializing the image would fail once progress is set.
     */
    public static class ProgressInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        private long finishedSize;

        private int progress;

        private long speed;

        private long totalSize;

        public void setFinishedSize(long finishedSize) {
            this.finishedSize = finishedSize;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public void setSpeed(long speed) {
            this.speed = speed;
        }

        public void setTotalSize(long totalSize) {
            this.totalSize = totalSize;
        }
    }
}
