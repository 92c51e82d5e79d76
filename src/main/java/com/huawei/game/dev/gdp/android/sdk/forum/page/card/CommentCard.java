/*
 * Renders one comment on a topic page with its like and reply counts and a preview list of
 * replies. It keeps the like and reply state in step with results that arrive over the event bus.
 * build inflates the views and stores the FLContext. setData keeps the data, fills the reply
 * preview, wires the click and touch handlers and subscribes to like and open-reply events, and
 * unbind unsubscribes. A like click or a tap on the reply area dispatches an action through
 * CardActionService, and the matching result updates the card data before the views are redrawn
 * from it.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.card;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.flexiblelayout.FLContext;
import com.huawei.flexiblelayout.FLEngine;
import com.huawei.flexiblelayout.card.FLCard;
import com.huawei.flexiblelayout.data.FLDataGroup;
import com.huawei.flexiblelayout.services.action.CardActionService;
import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.auth.agreement.protocol.OnViewClickListener;
import com.huawei.game.dev.gdp.android.sdk.forum.page.card.bean.CommentListBean;
import com.huawei.game.dev.gdp.android.sdk.forum.page.model.LikeResult;
import com.huawei.game.dev.gdp.android.sdk.forum.page.model.ReplyDetailResult;
import com.huawei.game.dev.gdp.android.sdk.support.EventBusManager;
import com.huawei.game.dev.gdp.android.sdk.support.ForumEventType;
import com.huawei.game.dev.gdp.android.sdk.support.PgsMomentCache;
import com.huawei.game.dev.gdp.android.sdk.support.JsonUtils;
import com.huawei.game.dev.gdp.android.sdk.support.Logger;
import com.huawei.jmessage.api.EventCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentCard extends FLCard<CommentCardData> {
    private static final String TAG = "CommentCard";
    /**
     * Ids of the two event-queue subscriptions made in subscribeEvents; unbind releases them.
     */
    private int likeSubscription;
    private int commentSubscription;
    private RecyclerView recyclerView;
    private LinearLayout likeLayout;
    private LinearLayout replyLayout;
    private LinearLayout replyContainer;
    private TextView moreCommentsView;
    private ImageView likeIcon;
    private TextView likeCountView;
    private TextView replyCountView;
    private ImageView triangleView;
    /**
     * The FLContext comes from build. Its Context backs every drawable, resource and engine
     * lookup, so build must run before anything else.
     */
    private FLContext flContext;
    private CommentReplyAdapter adapter;
    /**
     * Data from the latest setData. The touch listener opens replies with it and does nothing
     * until it has been set.
     */
    private CommentCardData data;

    /**
     * Shared by the reply container and the reply list. Returning true consumes every event, so
     * the list's own touch handling does not run and the whole area acts as one button. A press
     * shows the pressed look, a release restores the normal look and opens the reply, and a cancel
     * only restores the normal look.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    showPressedState();
                    break;
                case MotionEvent.ACTION_UP:
                    showNormalState();
                    openReply(data);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    showNormalState();
                    break;
                default:
                    break;
            }

            return true;
        }
    };

    /**
     * The container background and the divider triangle change together so that both show the same
     * state.
     */
    private void showPressedState() {
        replyContainer.setBackground(ContextCompat.getDrawable(flContext.getContext(), R.drawable.gdp_comment_reply_shape_press));
        updateDivider(true);
    }

    private void showNormalState() {
        replyContainer.setBackground(ContextCompat.getDrawable(flContext.getContext(), R.drawable.gdp_comment_reply_shape));
        updateDivider(false);
    }

    private void bindTouchListeners() {
        replyContainer.setOnTouchListener(touchListener);
        recyclerView.setOnTouchListener(touchListener);
    }

    private void updateLikeIcon(boolean isLiked) {
        if (isLiked) {
            likeIcon.setImageResource(R.drawable.gdp_ic_public_thumbsup_filled);
        } else {
            likeIcon.setImageResource(R.drawable.gdp_ic_public_thumbsup);
        }
    }

    private void showReplyCount(int count) {
        if (count > 0) {
            replyCountView.setVisibility(View.VISIBLE);
            replyCountView.setText(String.valueOf(count));
        } else {
            replyCountView.setVisibility(View.GONE);
            replyCountView.setText("");
        }
    }

    private void showLikeCount(int count) {

        // Unlike the reply count, the like label stays visible; it is only emptied when the count
        // is zero or less.
        if (count > 0) {
            likeCountView.setText(String.valueOf(count));
        } else {
            likeCountView.setText("");
        }
    }

    private void subscribeEvents() {
        // Like results arrive on the event type that sendLike dispatches, and reply details arrive
        // on the type that openReply dispatches. Each handler drops payloads whose pid differs
        // from this card's.
        likeSubscription = EventBusManager.getInstance().getEventQueue().subscribe(ForumEventType.CUSTOM_CLICK_LIKE_TOPIC_ON_TOPIC_PAGE.getValue(), this::onLikeResult);
        commentSubscription = EventBusManager.getInstance().getEventQueue().subscribe(ForumEventType.CUSTOM_CLICK_OPEN_REPLY_ON_TOPIC_PAGE.getValue(), this::onTopicDetailReceived);
    }

    private void onTopicDetailReceived(EventCallback.Message message) {
        // The payload is cast to String and parsed as a ReplyDetailResult; a null result is logged
        // and ignored.
        ReplyDetailResult replyDetailResult = JsonUtils.fromJson((String) message.payload, ReplyDetailResult.class);
        if (replyDetailResult == null) {
            Logger.warn(TAG, "topicDetailResult is null.");
            return;
        }

        // A pid that fails to parse stays 0, so the message is then dropped unless this card's pid
        // is also 0.
        long pid = 0L;
        try {
            pid = Long.parseLong(replyDetailResult.getPid());
        } catch (NumberFormatException e) {
            Logger.error(TAG, "parse pid from likeResult failed. pid: " + replyDetailResult.getPid());
        }

        if (getData().getPid() != pid) {
            Logger.warn(TAG, "pid of getData is not the same of likeResult");
            return;
        }

        // The comment count is copied as is. The like status is reported only as on or off, so the
        // count moves by one when it differs. For example, 4 likes, liked, and a status of 0 give
        // 3 likes and not liked.
        getData().setCommentCount(replyDetailResult.getCommentCount());
        int newLikeCount = getData().getLikeCount();
        boolean isLiked = getData().isLiked();

        if (replyDetailResult.getLikeStatus() == 1 && !isLiked) {
            Logger.info(TAG, "status of like is liked from topic detail.");
            getData().setLikeStatus(1);
            newLikeCount++;
            getData().setLikeCount(newLikeCount);
        }
        if (replyDetailResult.getLikeStatus() == 0 && isLiked) {
            Logger.info(TAG, "status of like is not like from topic detail.");
            getData().setLikeStatus(0);
            newLikeCount -= 1;
            getData().setLikeCount(newLikeCount);
        }

        // Redraws from the updated data so that the view and the data agree.
        updateLikeIcon(getData().isLiked());
        showLikeCount(getData().getLikeCount());
        showReplyCount(getData().getCommentCount());

    }

    private void onLikeResult(EventCallback.Message message) {
        LikeResult likeResult = JsonUtils.fromJson((String) message.payload, LikeResult.class);
        if (likeResult == null) {
            Logger.warn(TAG, "likeResult is null.");
            return;
        }

        long pid = 0L;
        try {
            pid = Long.parseLong(likeResult.getPid());
        } catch (NumberFormatException e) {
            Logger.error(TAG, "parse pid from likeResult failed. pid: " + likeResult.getPid());
        }

        if (getData().getPid() != pid) {
            Logger.warn(TAG, "pid of getData is not the same of likeResult");
            return;
        }

        // sendLike sends opr 1 when the comment was liked and 0 when it was not. On failure, a
        // nonzero opr restores the filled icon and status 1, and opr 0 restores not liked; the
        // like count is left alone.
        if (!likeResult.isSuccess()) {
            Logger.warn(TAG, "like failed. The encode is " + likeResult.getErrorCode() + ", The errMsg is " + likeResult.getErrMsg());
            updateLikeIcon(likeResult.getOpr() != 0);
            getData().setLikeStatus(likeResult.getOpr() != 0 ? 1 : 0);
            return;
        }

        Logger.info(TAG, "opr of likeResult is " + likeResult.getOpr());
        int newLikeCount = getData().getLikeCount();
        // opr 0 is a successful like, giving status 1 and one more like. opr 1 is a successful
        // unlike, giving status 0 and one fewer like; for example, 1 goes to 0, which
        // showLikeCount renders as an empty label. Any other opr changes nothing but still
        // redraws.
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

    /**
     * Receives the data captured by the click listener in setData; a null argument sends nothing.
     */
    private void sendLike(CommentCardData data) {
        if (data == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("pid", String.valueOf(data.getPid()));
        // Liked (status 1) sends opr 1 to unlike, and any other status sends opr 0 to like. The
        // card data changes only when onLikeResult receives the outcome.
        int requestOpr = data.getLikeStatus() == 1 ? 1 : 0;
        params.put("opr", String.valueOf(requestOpr));

        FLEngine.getInstance(flContext.getContext()).getService(CardActionService.class).click(flContext, this, new CardActionService.Action(ForumEventType.CUSTOM_CLICK_LIKE_TOPIC_ON_TOPIC_PAGE.getValue(), JsonUtils.toJson(params)));
    }

    /**
     * Sends only the pid, as JSON; the detail comes back through onTopicDetailReceived.
     */
    private void openReply(CommentCardData data) {
        if (data == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("pid", String.valueOf(data.getPid()));
        FLEngine.getInstance(flContext.getContext()).getService(CardActionService.class).click(flContext, this, new CardActionService.Action(ForumEventType.CUSTOM_CLICK_OPEN_REPLY_ON_TOPIC_PAGE.getValue(), JsonUtils.toJson(params)));
    }

    @Override
    protected void setData(FLContext context, FLDataGroup group, CommentCardData data) {
        if (data == null) {
            return;
        }
        this.data = data;
        // A null or empty commentList yields an empty list, which hides the preview and its
        // triangle.
        List<CommentListBean> commentListBeans = data.parseCommentList(data.getCommentListJson());
        if (commentListBeans != null && commentListBeans.size() > 0) {
            triangleView.setVisibility(View.VISIBLE);
            replyContainer.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(flContext.getContext()));
            // The adapter created in build is reused across binds; only its list is replaced here.
            adapter.setReplyList(commentListBeans);
            recyclerView.setAdapter(adapter);
        } else {
            triangleView.setVisibility(View.GONE);
            replyContainer.setVisibility(View.GONE);
        }

        // The "more" label appears only above two comments and is hidden otherwise.
        if (data.getCommentCount() > 2) {
            moreCommentsView.setVisibility(View.VISIBLE);
            int count = data.getCommentCount();
            // The count is both the plural quantity and the format argument, so 5 selects the
            // plural form for 5 and prints 5.
            moreCommentsView.setText(flContext.getContext().getResources().getQuantityString(R.plurals.gdp_comment_more, count, data.getCommentCount()));
        } else {
            moreCommentsView.setVisibility(View.GONE);
        }

        // The listeners capture this call's data parameter, so each bind replaces them with ones
        // for the new comment.
        likeLayout.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                sendLike(data);
            }
        });
        replyLayout.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Writes 1 as the open-reply source in the shared recommend model before the open
                // action is sent. Taps on the reply preview reach openReply without writing it.
                PgsMomentCache.getInstance().getPageRecommendModel().setOpenReplyFrom(1);
                openReply(data);
            }
        });

        bindTouchListeners();
        updateLikeIcon(data.isLiked());
        showLikeCount(data.getLikeCount());
        showReplyCount(data.getCommentCount());
        // Subscribes on every bind; unbind releases the two ids.
        subscribeEvents();
    }

    /**
     * Called from the touch states to swap the triangle's background between its pressed and
     * normal drawables.
     */
    protected void updateDivider(boolean pressed) {
        if (pressed) {
            triangleView.setBackgroundResource(R.drawable.gdp_comment_reply_divider_press);
        } else {
            triangleView.setBackgroundResource(R.drawable.gdp_comment_reply_divider);
        }
    }

    @Override
    protected View build(FLContext context, ViewGroup parent) {
        flContext = context;
        View view = LayoutInflater.from(context.getContext()).inflate(R.layout.gdp_commentcard_layout, parent, false);
        recyclerView = view.findViewById(R.id.rlListReplyContent);
        // One adapter is created per built view, and every later setData reuses it.
        adapter = new CommentReplyAdapter(flContext.getContext());
        moreCommentsView = view.findViewById(R.id.txtMoreComments);
        moreCommentsView.setVisibility(View.GONE);
        likeLayout = view.findViewById(R.id.like_layout);
        replyLayout = view.findViewById(R.id.reply_layout);
        replyContainer = view.findViewById(R.id.linReply);
        likeIcon = view.findViewById(R.id.like_comment_iv);
        ImageView mReplyCommentIv = view.findViewById(R.id.reply_comment_iv);
        likeCountView = view.findViewById(R.id.like_count);
        replyCountView = view.findViewById(R.id.reply_count);
        triangleView = view.findViewById(R.id.ivTriangleView);
        return view;
    }

    @Override
    protected void unbind(FLContext context) {
        super.unbind(context);
        // Removes both handlers so that events after unbind no longer touch this card's views.
        EventBusManager.getInstance().getEventQueue().unsubscribe(likeSubscription);
        EventBusManager.getInstance().getEventQueue().unsubscribe(commentSubscription);
    }

}
