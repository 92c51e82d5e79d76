/*
 * Turns a PublishPostData into the form body for the topic publish call: method, type, title,
 * content, attachment, votes and imageIds, all read from postData, plus tid when editing.
 * setPostData has to be called before toTransferFormBody, and the tid sent is this request's own
 * field, not the one in postData.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.publish.bean;

import com.huawei.game.dev.gdp.android.sdk.annotation.FieldMeta;
import com.huawei.game.dev.gdp.android.sdk.http.RequestBean;
import com.huawei.hms.network.base.common.FormBody;

public class ForumPublishPostReq extends RequestBean {
    public static final String METHOD = "client.forum.topic.publish";

    @FieldMeta
    private long tid;

    private PublishPostData postData;

    public void setTid(long tid) {
        this.tid = tid;
    }

    public void setPostData(PublishPostData postData) {
        this.postData = postData;
    }

    public String getMethod() {
        return METHOD;
    }

    /**
     * isEdit sends the topic id, so the server replaces that topic instead of adding one.
     */
    public FormBody toTransferFormBody(boolean isEdit) {
        FormBody.Builder builder = new FormBody.Builder().add("method", METHOD)
            .add("type", String.valueOf(postData.getType())).add("title", postData.getTitle())
            .add("content", postData.getContent()).add("attachment", postData.getAttachment())
            .add("votes", postData.getVotes()).add("imageIds", postData.getImageIds());
        if (isEdit) {
            // tid is sent as decimal text, so it goes out as "0" when setTid was never called.
            builder.add("tid", String.valueOf(tid));
        }
        return builder.build();
    }
}
