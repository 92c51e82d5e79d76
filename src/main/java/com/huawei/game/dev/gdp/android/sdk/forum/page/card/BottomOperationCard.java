/*
 * Renders a topic's bottom bar on a plate page, with read, like and comment counts, and keeps the
 * like and reply state in step with results that come back over the event bus. build inflates the
 * views and captures the Android context. setData fills the views from BottomOperationCardData and
 * subscribes to two event types, and unbind removes those subscriptions. Tapping the card or the
 * comment area dispatches an open-topic action through CardActionService, and tapping the like
 * area dispatches a like action. Results for both arrive in onLikeResult and
 * onTopicDetailReceived, which update the card data first and then redraw from it.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.huawei.flexiblelayout.FLContext;
import com.huawei.flexiblelayout.FLEngine;
import com.huawei.flexiblelayout.card.FLCard;
import com.huawei.flexiblelayout.data.FLDataGroup;
import com.huawei.flexiblelayout.services.action.CardActionService;
import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.auth.agreement.protocol.OnViewClickListener;
import com.huawei.game.dev.gdp.android.sdk.forum.page.model.LikeResult;
import com.huawei.game.dev.gdp.android.sdk.forum.page.model.TopicDetailResult;
import com.huawei.game.dev.gdp.android.sdk.forum.page.view.LikeImageView;
import com.huawei.game.dev.gdp.android.sdk.forum.page.view.RoundCornerLayout;
import com.huawei.game.dev.gdp.android.sdk.support.EventBusManager;
import com.huawei.game.dev.gdp.android.sdk.support.ForumEventType;
import com.huawei.game.dev.gdp.android.sdk.support.PgsMomentCache;
import com.huawei.game.dev.gdp.android.sdk.support.JsonUtils;
import com.huawei.game.dev.gdp.android.sdk.support.Logger;
import com.huawei.jmessage.api.EventCallback;

import java.util.HashMap;
import java.util.Map;

public class BottomOperationCard extends FLCard<BottomOperationCardData> {
    private static final String TAG = "BottomOperationCard";

    /**
     * Ids returned by the event queue in subscribeEvents; unbind hands them back to unsubscribe.
     */
    private int likeSubscription;
    private int commentSubscription;

    /**
     * Taken from the parent view in build. setData and every click path use it for resources and
     * FLEngine lookups, so build must run before them.
     */
    private Context context;
    private TextView readCountView;
    private LinearLayout commentLayout;

    private LinearLayout likeLayout;
    private TextView commentCountView;
    private TextView likeCountView;
    private LikeImageView likeIcon;
    private RoundCornerLayout rootLayout;

    //在 isDefaultMode 下，带关键字的卡片设置背景色
    private void applyKeywordBackground() {
        // The card's underlying JSON is read directly. optString yields an empty string when
        // "keyword" is absent, so such cards get no background here.
        String keyword = getData().getData().optString("keyword");
        if (PgsMomentCache.getInstance().isDefaultMode() && !TextUtils.isEmpty(keyword) && rootLayout != null) {
            rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.gdp_black_alpha_5));
        }
    }

    private void showLikeCount(int count) {
        // A zero or negative count hides the label instead of showing 0.
        if (count > 0) {
            likeCountView.setVisibility(View.VISIBLE);
            likeCountView.setText(String.valueOf(count));
        } else {
            likeCountView.setVisibility(View.GONE);
        }
    }

    private void openTopic(FLContext context) {
        // The engine is looked up with the context captured in build, while the FLContext argument
        // is only passed on to click.
        CardActionService service = FLEngine.getInstance(this.context).getService(CardActionService.class);
        if (service == null) {
            Logger.warn(TAG, "service is null.");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The action payload is a JSON object with a single "tid" entry, holding the card's tid as
        // a decimal string.
        params.put("tid", String.valueOf(getData().getTid()));
        service.click(context, this, new CardActionService.Action(ForumEventType.CUSTOM_CLICK_OPEN_TOPIC_ON_PLATE_PAGE.getValue(), JsonUtils.toJson(params)));
    }

    private void subscribeEvents() {
        // The like subscription listens on the same event type that the like click sends, and the
        // comment subscription listens on the type that openTopic sends. Each handler drops
        // payloads whose tid differs from this card's.
        likeSubscription = EventBusManager.getInstance().getEventQueue().subscribe(ForumEventType.CUSTOM_CLICK_LIKE_TOPIC_ON_PLATE_PAGE.getValue(), this::onLikeResult);
        commentSubscription = EventBusManager.getInstance().getEventQueue().subscribe(ForumEventType.CUSTOM_CLICK_OPEN_TOPIC_ON_PLATE_PAGE.getValue(), this::onTopicDetailReceived);
    }

    private void onTopicDetailReceived(EventCallback.Message message) {

        // The payload is cast to String and parsed as a TopicDetailResult; a null parse result
        // ends the handler with a warning.
        TopicDetailResult topicDetailResult = JsonUtils.fromJson((String) message.payload, TopicDetailResult.class);
        if (topicDetailResult == null) {
            Logger.warn(TAG, "topicDetailResult is null.");
            return;
        }

        // A tid that fails to parse stays 0, so the message is then dropped unless this card's tid
        // is also 0.
        long tid = 0L;
        try {
            tid = Long.parseLong(topicDetailResult.getTid());
        } catch (NumberFormatException e) {
            Logger.error(TAG, "tid parseLong failed from topicDetailResult, tid: " + topicDetailResult.getTid());
        }

        if (getData().getTid() != tid) {
            Logger.warn(TAG, "tid of getData is not same of topicDetailResult");
            return;
        }
        getData().setTid(tid);
        getData().setReplyCount(topicDetailResult.getReplyCount());

        // The detail result reports only a status, so the count moves by one when that status
        // differs from the card's. For example, 5 likes, not liked, and a detail status of 1 give
        // 6 likes and liked; a matching status leaves both unchanged.
        int newLikeCount = getData().getLikeCount();
        boolean isLiked = getData().isLiked();
        if (topicDetailResult.getLikeStatus() == 1 && !isLiked) {
            Logger.info(TAG, "status of like is liked from topic detail.");
            getData().setLikeStatus(1);
            newLikeCount++;
            getData().setLikeCount(newLikeCount);
        }
        if (topicDetailResult.getLikeStatus() == 0 && isLiked) {
            Logger.info(TAG, "status of like is not like from topic detail.");
            getData().setLikeStatus(0);
            newLikeCount -= 1;
            getData().setLikeCount(newLikeCount);
        }

        // Redraws from the updated card data so that the view and the data agree.
        updateLikeIcon(getData().isLiked());
        showLikeCount(getData().getLikeCount());
        showCommentCount(getData().getReplyCount());

    }

    private void updateLikeIcon(boolean isLiked) {
        if (isLiked) {
            likeIcon.setLikeIcon(R.drawable.gdp_ic_public_thumbsup_filled);
        } else {
            likeIcon.setLikeIcon(R.drawable.gdp_ic_public_thumbsup);
        }
    }

    private void showCommentCount(int count) {
        if (count > 0) {
            commentCountView.setVisibility(View.VISIBLE);
            commentCountView.setText(String.valueOf(count));
        } else {
            commentCountView.setVisibility(View.GONE);
        }
    }

    private void onLikeResult(EventCallback.Message message) {
        LikeResult likeResult = JsonUtils.fromJson((String) message.payload, LikeResult.class);
        if (likeResult == null) {
            Logger.warn(TAG, "likeResult is null.");
            return;
        }

        // This uses the same tid handling as onTopicDetailReceived: an unparsable tid stays 0 and
        // is compared as such.
        long tid = 0L;
        try {
            tid = Long.parseLong(likeResult.getTid());
        } catch (NumberFormatException e) {
            Logger.error(TAG, "parse tid from likeResult failed. tid: " + likeResult.getTid());
        }

        if (getData().getTid() != tid) {
            Logger.warn(TAG, "tid of getData is not the same of likeResult");
            return;
        }
        // The like click sends opr 1 when the card was liked and 0 when it was not. On failure, a
        // nonzero opr restores the filled icon and status 1, and opr 0 restores not liked; the
        // count is left untouched.
        if (!likeResult.isSuccess()) {
            Logger.warn(TAG, "like failed. The encode is " + likeResult.getErrorCode() + ", The errMsg is " + likeResult.getErrMsg());
            updateLikeIcon(likeResult.getOpr() != 0);
            getData().setLikeStatus(likeResult.getOpr() != 0 ? 1 : 0);
            return;
        }

        Logger.info(TAG, "opr of likeResult is " + likeResult.getOpr());
        int newLikeCount = getData().getLikeCount();
        // opr 0 is a successful like, so the status becomes 1 and the count rises by one. opr 1 is
        // a successful unlike, so the status becomes 0 and the count falls by one, for example
        // from 3 to 2. Any other opr changes no data but still redraws.
        if (likeResult.getOpr() == 0) {
            getData().setLikeStatus(1);
            newLikeCount++;
            getData().setLikeCount(newLikeCount);
        } else if (likeResult.getOpr() == 1) {
            getData().setLikeStatus(0);
            newLikeCount--;
            getData().setLikeCount(newLikeCount);
        }

        updateLikeIcon(getData().isLiked());
        showLikeCount(getData().getLikeCount());
    }

    @Override
    protected void setData(FLContext context, FLDataGroup group, BottomOperationCardData data) {
        // viewCount serves both as the plural quantity and as the format argument.
        readCountView.setText(this.context.getResources().getQuantityString(R.plurals.gdp_forum_post_browse, data.getViewCount(), data.getViewCount()));
        updateLikeIcon(data.isLiked());
        showLikeCount(data.getLikeCount());
        showCommentCount(data.getReplyCount());
        // Subscribes on each bind; unbind removes the two subscriptions.
        subscribeEvents();
        applyKeywordBackground();
    }

    @Override
    protected View build(FLContext context, ViewGroup parent) {
        this.context = parent.getContext();
        View view = LayoutInflater.from(this.context).inflate(R.layout.gdp_forum_section_post_bottom_layout_base, parent, false);
        rootLayout = view.findViewById(R.id.root);
        likeLayout = view.findViewById(R.id.forum_section_post_like_layout);
        likeIcon = view.findViewById(R.id.forum_section_post_like_icon);
        likeCountView = view.findViewById(R.id.forum_section_post_like_count);
        commentCountView = view.findViewById(R.id.forum_section_post_comment_count);
        readCountView = view.findViewById(R.id.forum_section_post_read_count);
        commentLayout = view.findViewById(R.id.forum_section_post_comment_layout);
        return view;
    }

    @Override
    protected void setClickAction(final FLContext context) {
        // Tapping anywhere on the card opens the topic.
        getRootView().setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                openTopic(context);
            }
        });

        commentLayout.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // The jump-to-comment flag is written to the shared PgsMomentCache before
                // openTopic dispatches the action.
                PgsMomentCache.getInstance().getPageVoteModel().setJumpToComment(true);
                openTopic(context);
            }
        });

        likeLayout.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {

                CardActionService service = FLEngine.getInstance(BottomOperationCard.this.context).getService(CardActionService.class);
                if (service == null) {
                    Logger.warn(TAG, "service is null, likeLayout onClick");
                    return;
                }

                Map<String, String> params = new HashMap<>();
                params.put("tid", String.valueOf(getData().getTid()));
                // The opr is derived from the current status: liked (1) sends 1 to unlike, and any
                // other status sends 0 to like. onLikeResult reads opr with the same meaning, and
                // the card data changes only when that result arrives.
                int requestOpr = getData().getLikeStatus() == 1 ? 1 : 0;
                params.put("opr", String.valueOf(requestOpr));

                service.click(context, BottomOperationCard.this, new CardActionService.Action(ForumEventType.CUSTOM_CLICK_LIKE_TOPIC_ON_PLATE_PAGE.getValue(), JsonUtils.toJson(params)));
                Logger.info(TAG, "click like operation, request opr: " + getData().getLikeStatus());
            }
        });
    }

    @Override
    protected void unbind(FLContext context) {
        super.unbind(context);
        // Removes both handlers so that events after unbind no longer touch this card's views.
        EventBusManager.getInstance().getEventQueue().unsubscribe(likeSubscription);
        EventBusManager.getInstance().getEventQueue().unsubscribe(commentSubscription);
    }


}
