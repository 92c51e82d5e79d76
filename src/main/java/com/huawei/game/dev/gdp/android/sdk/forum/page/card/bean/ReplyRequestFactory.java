/*
 * Builds and sends the deletion of one post by pid. The setters return this for chaining, and
 * setId and setPid write the same field. On success the post is removed from the vote list first
 * and then announced as a CUSTOM_DELETE_POST event.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.card.bean;

import com.huawei.game.dev.gdp.android.sdk.forum.page.service.ForumService;
import com.huawei.game.dev.gdp.android.sdk.forum.request.ForumDeletePostReq;
import com.huawei.game.dev.gdp.android.sdk.support.AppContextHolder;
import com.huawei.game.dev.gdp.android.sdk.support.EventBusManager;
import com.huawei.game.dev.gdp.android.sdk.support.FlowListRefreshCard;
import com.huawei.game.dev.gdp.android.sdk.support.ForumEventType;
import com.huawei.game.dev.gdp.android.sdk.support.Logger;
import com.huawei.game.dev.gdp.android.sdk.support.ResultCallback;

/**
 * Builds and sends the deletion of a post (a reply to a topic); on success the post leaves the
 * topic list.
 */
public class ReplyRequestFactory {
    private long pid;

    public static ReplyRequestFactory newBuilder() {
        return new ReplyRequestFactory();
    }

    /**
     * Despite the name, this returns a new builder on each call, never a shared one.
     */
    public static ReplyRequestFactory getInstance() {
        return newBuilder();
    }

    public ReplyRequestFactory setId(long id) {
        this.pid = id;
        return this;
    }

    public ReplyRequestFactory setPid(long pid) {
        return setId(pid);
    }

    /**
     * Returns the same object; it does no checking or copying.
     */
    public ReplyRequestFactory build() {
        return this;
    }

    /**
     * The pid is read when the callbacks run, so set it before sending and do not change it until
     * the result arrives.
     */
    public void send() {
        ForumService.getInstance().deletePost(AppContextHolder.getInstance().getContext(),
            new ForumDeletePostReq(pid), new ResultCallback() {
                @Override
                public void onSuccess() {
                    FlowListRefreshCard.deleteFromVoteList(pid);
                    // The payload is the pid in decimal text, for example "42".
                    EventBusManager.getInstance().publish(ForumEventType.CUSTOM_DELETE_POST.getValue(), String.valueOf(pid));
                }

                @Override
                public void onFailure() {
                    Logger.error("ReplyRequestFactory", "delete post failed, pid " + pid);
                }
            });
    }
}
