/*
 * Sends a topic deletion for the stored id through ForumService with the app context. On success
 * it publishes CUSTOM_DELETE_TOPIC with this request, serialized to JSON, as the payload. On
 * failure it only logs.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.card.bean;

import com.huawei.game.dev.gdp.android.sdk.forum.page.service.ForumService;
import com.huawei.game.dev.gdp.android.sdk.forum.request.ForumDeleteTopicReq;
import com.huawei.game.dev.gdp.android.sdk.support.AppContextHolder;
import com.huawei.game.dev.gdp.android.sdk.support.EventBusManager;
import com.huawei.game.dev.gdp.android.sdk.support.ForumEventType;
import com.huawei.game.dev.gdp.android.sdk.support.JsonUtils;
import com.huawei.game.dev.gdp.android.sdk.support.Logger;
import com.huawei.game.dev.gdp.android.sdk.support.ResultCallback;

/**
 * Deletes a topic; on success the plate page hears CUSTOM_DELETE_TOPIC with this request as JSON.
 */
public class CommentDeleteRequest {
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Set the id before calling. The callbacks read the id field when they run, so changing it
     * after send alters the payload or the log.
     */
    public void send() {
        ForumService.getInstance().deleteTopic(AppContextHolder.getInstance().getContext(),
            new ForumDeleteTopicReq(id), new ResultCallback() {
                @Override
                public void onSuccess() {
                    // The payload is this object's JSON made at success time, so listeners get the
                    // id field from it.
                    EventBusManager.getInstance().publish(ForumEventType.CUSTOM_DELETE_TOPIC.getValue(),
                        JsonUtils.toJson(CommentDeleteRequest.this));
                }

                @Override
                public void onFailure() {
                    Logger.error("CommentDeleteRequest", "delete topic failed, id " + id);
                }
            });
    }
}
