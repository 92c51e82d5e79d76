/*
 * Builds the form request that posts a reply to a topic and, once the server has answered, the
 * JSON row that shows the new reply on the topic page. The constructor takes the image's file id
 * and URL only from an image whose upload has finished. Without such an image, both
 * toTransferFormBody and toCardJson leave the image out.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.request;

import com.huawei.game.dev.gdp.android.sdk.annotation.FieldMeta;
import com.huawei.game.dev.gdp.android.sdk.http.RequestBean;
import com.huawei.hms.network.base.common.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to a topic: text and at most one uploaded image.
 */
public class ForumTopicPostReq extends RequestBean {
    public static final String METHOD = "client.forum.post.reply";

    @FieldMeta
    private String tid;

    @FieldMeta
    private String content;

    @FieldMeta
    private String fileId;

    /**
     * Used only by toCardJson; the form body never carries it.
     */
    private String imageUrl;

    public ForumTopicPostReq(String tid, String content, UploadImageData image) {
        this.tid = tid;
        this.content = content;
        // State 2 means the upload is done. An image that is still uploading (1) or has failed (3)
        // leaves fileId and imageUrl null, so the reply goes out as text only.
        if (image != null && image.getUploadState() == 2) {
            fileId = String.valueOf(image.getFileId());
            imageUrl = image.getImageUrl();
        }
    }

    public String getMethod() {
        return METHOD;
    }

    public FormBody toTransferFormBody() {
        return new FormBody.Builder().add("method", METHOD).add("tid", tid).add("content", content)
            .add("fileId", fileId).build();
    }

    /**
     * The row of the new reply as the topic page lists it.
     */
    public JSONObject toCardJson(long replyId) throws JSONException {
        // The counters start at 0 and isSelf at 1 because the row is the user's own new reply.
        // lastPostTime is the device clock in milliseconds, written as text.
        JSONObject json = new JSONObject().put("pid", replyId).put("tid", tid).put("cmd", "openReply")
            .put("pageType", "topic").put("content", content).put("isSelf", 1).put("comments", 0)
            .put("likes", 0).put("isLiked", 0).put("lastPostTime", String.valueOf(System.currentTimeMillis()));
        // The imageList is added only when the constructor took the URL of a finished upload.
        if (imageUrl != null) {
            json.put("imageList", new JSONArray().put(new JSONObject().put("url", imageUrl)));
        }
        return json;
    }
}
