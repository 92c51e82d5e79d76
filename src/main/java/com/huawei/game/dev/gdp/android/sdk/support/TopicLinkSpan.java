/*
 * A clickable text span for a forum topic link. A click requests the topic's profile. When the
 * topic's author is the current user, it opens PgsMomentTopicDetailActivity with the topic id. In
 * every other case it hands "tid|" plus the topic id to HtmlOpener, including a failed request or
 * a request object that cannot be built. format rewrites a span of text into [link=userId_topicId]
 * markup.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentTopicDetailActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.page.service.ForumService;
import com.huawei.game.dev.gdp.android.sdk.forum.request.ForumTopicProfilesReq;
import com.huawei.game.dev.gdp.android.sdk.forum.response.TopicProfile;
import com.huawei.secure.android.common.util.SafeString;

public class TopicLinkSpan extends ClickableSpan implements TextFormatter {
    private String userId;

    private String topicId;

    private Context context;

    public TopicLinkSpan(Context context, String topicId, String userId) {
        this.context = context;
        this.topicId = topicId;
        this.userId = userId;
    }

    @Override
    public void onClick(View view) {
        openTopic();
    }

    private void openTopic() {
        final String currentUserId;
        ForumTopicProfilesReq forumTopicProfilesReq = null;
        try {
            // A RuntimeException while building the request falls back to HtmlOpener without any
            // network call.
            forumTopicProfilesReq = new ForumTopicProfilesReq(topicId);
        } catch (RuntimeException e) {
            Logger.debug("LinkClickableSpan", "ForumTopicProfilesReq init fail");
            HtmlOpener.open(context, "tid|" + topicId);
            return;
        }
        // Read before the request, so the callback compares against the user id held at click
        // time.
        currentUserId = PgsMomentCache.getInstance().getPageListModel().getUserId();

        ForumService.getInstance().getTopicProfiles(context, forumTopicProfilesReq, new TopicCallback() {
            @Override
            public void onRefresh() {
                HtmlOpener.open(context, "tid|" + topicId);
            }

            @Override
            public void onTopicLoaded(TopicProfile post) {
                // Compared as strings, since String.valueOf turns the author id into text whatever
                // its type.
                if (currentUserId.equals(String.valueOf(post.getUserId()))) {
                    Intent intent = new Intent(context, PgsMomentTopicDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("tid", topicId);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else {
                    HtmlOpener.open(context, "tid|" + topicId);
                }
            }

            @Override
            public void onError(String message) {
                HtmlOpener.open(context, "tid|" + topicId);
            }
        });

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Only the colour is set; without a call to super, ClickableSpan's default underline is
        // not applied.
        ds.setColor(context.getResources().getColor(R.color.emui_functional_blue));
    }

    @Override
    public String format(String url, int start, int end) {
        // Takes the text from three characters past start up to end.
        String content = SafeString.substring(url, start + 3, end);
        return "[link=" + getUserId() + "_" + getTopicId() + "]" + content + "[/link]";
    }

    public String getUserId() {
        return userId;
    }

    public String getTopicId() {
        return topicId;
    }
}
